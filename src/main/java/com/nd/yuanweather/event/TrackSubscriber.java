package com.nd.yuanweather.event;

import android.media.MediaPlayer;

import b.a_2;
import b.g_2;
import b.c.b_2;
import b.c.g;
import b.h.l;

import com.nd.yuanweather.business.model.WeatherVoiceTrack;

/**
 * Once the track loads, starts the intro and uses its duration to start the middle and forecast
 * steps. Subscriptions are stored on owner so stopAll and isBusy see them.
 */
class TrackSubscriber extends g_2<WeatherVoiceTrack> {
	final VoicePlayer owner;

	TrackSubscriber(VoicePlayer voicePlayer) {
		owner = voicePlayer;
	}

	@Override
	public void c_() {

	}

	@Override
	public void a(Throwable e) {
		owner.stopAll();
		VoicePlayer.showError(owner.context, e);
	}

	@Override
	public void a(final WeatherVoiceTrack track) {
		a_2<Integer> observable = owner.loadBeginDuration(track);
		owner.initialSubscription = observable.a(new b_2<Integer>() {
			@Override
			public void a(Integer len) {
				a_2<MediaPlayer> forecastOb = owner.playForecastTrack(len, track);
				a_2<MediaPlayer> midOb = owner.playMidTrack(len, track);
				PlayObserver observer = new PlayObserver(owner);

				// The combined value is the forecast player. The middle player's value is ignored.
				owner.mainSubscription = a_2.a(midOb, forecastOb, new g<MediaPlayer, MediaPlayer, Object>() {
					@Override
					public Object a(MediaPlayer mp1, MediaPlayer mp2) {
						return mp2;
					}
				}).b(l.b()).b(observer);
			}
		});
	}
}
