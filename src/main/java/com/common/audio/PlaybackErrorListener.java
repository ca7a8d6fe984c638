/*
 * Callback AudioPlayer fires when playback fails, is stopped, or is replaced.
 */
package com.common.audio;

public abstract interface PlaybackErrorListener
{
	public abstract void onPlaybackError();
}
