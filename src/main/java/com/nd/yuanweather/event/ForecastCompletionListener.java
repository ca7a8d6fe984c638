/*
 * Plays the forecast files in order on one player: VoicePlayer.playForecastTrack starts file 0,
 * and each completion starts the next. After the last file it turns looping off on the middle
 * background player, which lets it end into the closing file, and then emits the forecast player.
 */
package com.nd.yuanweather.event;

import rx.Subscriber;

import android.media.MediaPlayer;


import com.nd.yuanweather.business.model.WeatherVoiceTrack;

import java.io.File;

class ForecastCompletionListener implements MediaPlayer.OnCompletionListener {
	Subscriber<? super MediaPlayer> subscriber;

	WeatherVoiceTrack track;

	int index;

	final VoicePlayer owner;

	/**
	 * 构造方法
	 * 
	 * @param owner
	 * @param track
	 * @param subscriber
	 */
	ForecastCompletionListener(VoicePlayer owner, WeatherVoiceTrack track, Subscriber subscriber) {
		this.owner = owner;
		this.index = 0;
		this.track = track;
		this.subscriber = subscriber;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mp.stop();
		File[] files = track.forecastTrack;
		// Pre-increment: with three files, the completions move index to 1, 2, then 3, and 3 ends
		// the run.
		if (++index < files.length) {
			try {
				mp.reset();
				VoicePlayer.playFile(mp, files[index]);
			} catch (Exception e) {
				e.printStackTrace();
				subscriber.onError(e);
			}
		} else {
			if (owner.backgroundMidPlayer != null) {
				try {
					owner.backgroundMidPlayer.setLooping(false);
				} catch (IllegalStateException e) {
				}
			}

			if (!subscriber.isUnsubscribed()) {
				subscriber.onNext(mp);
			}
		}
	}
}
