/*
 * Starts playback for a loaded track. It first plays the opening background to learn its length in
 * milliseconds, then runs the middle background and the forecast side by side, each delayed by a
 * share of that length. Zip emits once both sources have emitted, and PlayObserver then stops
 * everything.
 */
package com.nd.yuanweather.event;

import android.media.MediaPlayer;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

import com.nd.yuanweather.business.model.WeatherVoiceTrack;

class TrackSubscriber extends Subscriber<WeatherVoiceTrack> {
	final VoicePlayer owner;

	TrackSubscriber(VoicePlayer voicePlayer) {
		owner = voicePlayer;
	}

	@Override
	public void onCompleted() {

	}

	@Override
	public void onError(Throwable e) {
		owner.stopAll();
		VoicePlayer.showError(owner.context, e);
	}

	@Override
	public void onNext(final WeatherVoiceTrack track) {
		Observable<Integer> observable = owner.loadBeginDuration(track);
		owner.initialSubscription = observable.subscribe(new Action1<Integer>() {
			@Override
			public void call(Integer len) {
				Observable<MediaPlayer> forecastOb = owner.playForecastTrack(len, track);
				Observable<MediaPlayer> midOb = owner.playMidTrack(len, track);
				PlayObserver observer = new PlayObserver(owner);

				// The combined value is the forecast player, but PlayObserver ignores it; only the
				// timing of the two emissions matters.
				owner.mainSubscription = Observable.zip(midOb, forecastOb, new Func2<MediaPlayer, MediaPlayer, Object>() {
					@Override
					public Object call(MediaPlayer mp1, MediaPlayer mp2) {
						return mp2;
					}
				}).subscribeOn(Schedulers.io()).subscribe(observer);
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable e) {
				onError(e);
			}
		});
	}
}
