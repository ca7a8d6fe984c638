/*
 * Plays the closing background file once the looping middle background finishes, then reports to
 * the subscriber when that file ends. VoicePlayer.playMidTrack installs it on the middle player,
 * and ForecastCompletionListener turns looping off there so this completion can fire.
 */
package com.nd.yuanweather.event;

import rx.Subscriber;

import android.media.MediaPlayer;


import com.nd.yuanweather.business.model.WeatherVoiceTrack;

class BackgroundEndListener implements MediaPlayer.OnCompletionListener {
	Subscriber<? super MediaPlayer> subscriber;
	WeatherVoiceTrack track;
	final VoicePlayer player;

	BackgroundEndListener(VoicePlayer player, WeatherVoiceTrack track, Subscriber subscriber) {
		this.player = player;
		this.track = track;
		this.subscriber = subscriber;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		mediaPlayer.stop();
		// Swapped in first so that the end of the closing file, not this one, emits the player.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (!subscriber.isUnsubscribed()) {
					subscriber.onNext(mp);
				}
			}
		});

		try {
			mediaPlayer.reset();
			VoicePlayer.playFile(mediaPlayer, track.backgroundEnd);
		} catch (Exception e) {
			e.printStackTrace();
			subscriber.onError(e);
		}
	}
}
