/*
 * On a playback error, marks the current message stopped without calling AudioPlayer.stop. current
 * stays set.
 */
package com.nd.android.u.f.player;

import com.common.audio.PlaybackErrorListener;

class PlaybackFailedListener implements PlaybackErrorListener {

	PlaybackFailedListener( VoicePlayer player){
		this.player= player;
	}
	
	final VoicePlayer player;
	@Override
	public void onPlaybackError() {
		player.stopCurrent(false);
	}

}
