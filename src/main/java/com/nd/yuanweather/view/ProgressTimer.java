/*
 * Converts a countdown into step counts from 0 to steps and posts each one as a message code to
 * the owner's handler.
 */
package com.nd.yuanweather.view;

import android.os.CountDownTimer;

class ProgressTimer extends CountDownTimer {
	final ProgressHost owner;
	
	private int steps;
	private long durationMs;

	public ProgressTimer(ProgressHost owner, long millisInFuture,
			long countDownInterval, int steps) {
		super(millisInFuture, countDownInterval);
		this.owner = owner;
		this.steps = steps;
		this.durationMs = millisInFuture;
	}

	@Override
	public void onFinish() {
		// Sends the full step count, since the last tick may arrive before the end.
		owner.progressHandler.sendEmptyMessage(steps);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Scales elapsed time to steps, multiplying in long before dividing. For example, 1000 ms,
		// 100 steps and 750 ms left give 25.
		int progress = (int) ((durationMs - millisUntilFinished) * steps / durationMs);
		owner.progressHandler.sendEmptyMessage(progress);
	}
}
