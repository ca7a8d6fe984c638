/*
 * Proximity sensor handler for AudioPlayer. While sensorEnabled is set, it puts the audio manager
 * in mode 2 when something is near and mode 0 otherwise. It tells the mode listener only when the
 * mode actually changes.
 */
package com.common.audio;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class ProximityListener implements SensorEventListener {

	final AudioPlayer audioPlayer;

	ProximityListener(AudioPlayer audioPlayer) {
		this.audioPlayer = audioPlayer;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (audioPlayer.sensorEnabled) {
			// Any reading below the sensor's maximum range counts as near; a reading equal to the
			// maximum counts as far.
			boolean near = event.values[0] >= audioPlayer.proximitySensor
					.getMaximumRange() ? false : true;
			int newMode = near ? 2 : 0;
			audioPlayer.audioManager.setMode(newMode);
			if (audioPlayer.modeListener != null) {
				if (audioPlayer.mode != newMode) {
					audioPlayer.modeListener.onModeChanged(newMode);
				}
			}
			audioPlayer.mode = newMode;
		}
	}
}
