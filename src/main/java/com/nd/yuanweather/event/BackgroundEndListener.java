package com.nd.yuanweather.event;

import android.media.MediaPlayer;

import b.g_2;

import com.nd.yuanweather.business.model.WeatherVoiceTrack;

/**
 * The middle track completes only after looping is turned off. The end track then plays on the
 * same player, and its completion hands the player to the subscriber.
 */
class BackgroundEndListener implements MediaPlayer.OnCompletionListener {
	g_2<? super MediaPlayer> subscriber;
	WeatherVoiceTrack track;
	final VoicePlayer player;

	BackgroundEndListener(VoicePlayer player, WeatherVoiceTrack track, g_2 subscriber) {
		this.player = player;
		this.track = track;
		this.subscriber = subscriber;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		mediaPlayer.stop();
		// Replaced before reset so the end file's completion reaches the subscriber instead of
		// running this listener again.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (!subscriber.a()) {
					subscriber.a(mp);
				}
			}
		});

		try {
			mediaPlayer.reset();
			VoicePlayer.playFile(mediaPlayer, track.backgroundEnd);
		} catch (Exception e) {
			e.printStackTrace();
			subscriber.a(e);
		}
	}
}
