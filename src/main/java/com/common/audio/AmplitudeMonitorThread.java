/*
 * Background poller that AudioRecorder.start launches for each take. While the owner's recordState
 * is 1 and its recorder exists, it reads the recorder's peak amplitude every pollInterval
 * milliseconds and posts it to the owner's handler as message 2. Once the elapsed time reaches
 * maxDuration it calls checkElapsed, which stops and nulls the recorder and so ends the loop.
 */
package com.common.audio;

import android.os.Message;

class AmplitudeMonitorThread extends Thread {
	final AudioRecorder owner;

	AmplitudeMonitorThread(AudioRecorder recorder) {
		this.owner = recorder;
	}

	public void run() {
		super.run();
		// Polls every pollInterval ms while recordState is 1 and recorder is set; a failed read posts 0.
		while (owner.recordState == 1 && null != owner.recorder) {
			if (null != owner.recorder) {
				int amplitude = 0;
				try {
					amplitude = owner.recorder.getMaxAmplitude();// 如果录制出现问题就给个零值，防止闪退
				} catch (Exception e) {

				}
				// The handler was built on the thread that created the AudioRecorder, so the
				// progress callback runs there and not on this worker thread.
				Message msg = owner.handler.obtainMessage();
				msg.what = 2;
				msg.arg1 = amplitude;
				owner.handler.sendMessage(msg);

				long elapsed = System.currentTimeMillis() - owner.startTime;
				// With the default maxDuration of 120000 ms, a poll at 120050 ms triggers the
				// stop; the recorder is null afterwards, so the loop condition fails on its next
				// check.
				if (elapsed >= owner.maxDuration) {
					owner.checkElapsed();
				}
				try {
					// A stopRecording call that interrupts this thread lands here; the exception
					// is only printed, and the loop condition then ends the thread.
					Thread.sleep(owner.pollInterval);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
