package com.nd.yuanweather.event;

import b.g_2;

/**
 * Any result or error of the combined play stops everything. An error also shows a toast.
 */
class PlayObserver extends g_2<Object> {
	final VoicePlayer owner;

	PlayObserver(VoicePlayer voicePlayer) {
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
	public void a(Object args) {
		owner.stopAll();
	}
}
