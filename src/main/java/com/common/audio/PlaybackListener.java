/*
 * Callback AudioPlayer fires when a file plays to its end, unless skipNextCompletion is set.
 */
package com.common.audio;

public abstract interface PlaybackListener
{
	public abstract void onPlaybackCompleted();
}
