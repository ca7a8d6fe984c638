/*
 * Moves the compass needle on a background thread and posts each intermediate angle to the UI
 * thread with runOnUiThread. While it runs, onPreExecute marks the compass as being touched. When
 * it ends, onResult sets the exact target angle, registers the activity again as the orientation
 * sensor listener and clears the touching flag.
 */
package com.nd.yuanweather.activity.tools;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.nd.calendar.util.CancellableAsyncTask;

// turns the compass one degree at a time towards the target degree
class DirectionRotateTask extends CancellableAsyncTask {
	final UIWealthyDirectionAty activity;
	float currentDegree;
	private float targetDegree;

	public DirectionRotateTask(UIWealthyDirectionAty activity,
			float targetDegree, float currentDegree) {
		this.activity = activity;
		this.targetDegree = targetDegree;
		this.currentDegree = currentDegree;
	}

	@Override
	protected void onResult(int result) {
		// A cancelled task returns here, so the touching flag stays set and the sensor listener is
		// not registered again.
		if (isCancelled()) {
			return;
		}
		// The loop stops up to one degree short, so this puts the needle exactly on the target.
		activity.compassView.setAngle(targetDegree);
		activity.sensorManager.registerListener(activity, activity.sensorManager
				.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_FASTEST);
		activity.compassView.setTouching(false);
	}

	@Override
	protected int computeResult() {
		// Worked example: from 10.5 to a target of 13, the steps are 11.5 and then 12.5, and the
		// loop stops because 0.5 is not more than 1.
		while (Math.abs(currentDegree - targetDegree) > 1f) {
			if (isCancelled()) {
				break;
			}
			try {
				// Each step waits 3 ms, so a 90 degree turn takes about 270 ms plus the posting
				// time.
				Thread.sleep(3);
				if (targetDegree > currentDegree) {
					++currentDegree;
				} else {
					--currentDegree;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.compassView.setAngle(currentDegree);
					}
				});
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.compassView.setTouching(true);
	}
}
