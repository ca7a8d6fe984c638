/*
 * Callback that AudioPlayer.setMode and ProximityListener call with the new audio mode.
 */
package com.common.audio;

public interface AudioModeListener {
	public void onModeChanged(int newMode);
}
