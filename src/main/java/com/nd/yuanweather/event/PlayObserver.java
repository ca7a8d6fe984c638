/*
 * Final subscriber of a playback run: any emitted value or error stops all players and
 * subscriptions, and errors also show a message.
 */
package com.nd.yuanweather.event;

import rx.Subscriber;

class PlayObserver extends Subscriber<Object> {
	final VoicePlayer owner;

	PlayObserver(VoicePlayer voicePlayer) {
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
	public void onNext(Object args) {
		owner.stopAll();
	}
}
