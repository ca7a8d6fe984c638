/*
 * Handles one record gesture on the controller's button. ACTION_DOWN enforces a 2-second cooldown,
 * checks external storage, stops playback and starts recording. Moving above y = -100 toggles the
 * cancel hint. Lifting or cancelling stops the recording and resets the button unless a result was
 * already sent. Every branch returns false, so the event is never consumed here.
 */
package com.common.audio;

import android.view.MotionEvent;
import android.view.View;

import com.nd.android.u.allcommon.R;
import com.nd.android.chat.util.CacheDirUtils;
import com.nd.android.chat.util.ToastUtils;

class TouchListener implements View.OnTouchListener {
	
	final RecordTouchController controller;
	private boolean touchActive;

	TouchListener(RecordTouchController controller) {
		this.controller = controller;
		// Cleared when storage is missing, so the UP and MOVE events of that press are ignored.
		this.touchActive = true;
	}
	
	/**
	 * Set from the control after startRecording, so release calls stopRecording only for a
	 * recording that began.
	 */
	private boolean startedOk;
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press within 2000 ms of the previous ACTION_DOWN only shows a toast. The cooldown
			// starts before the storage check, so a press rejected for missing storage still
			// starts it.
			if (controller.cooldown){
				ToastUtils.showGlobalToastByResId(R.string.chat_error_frequence_record);//--频繁操作
				return false;
			}
			//--冷却
			controller.cooldown = true;
			controller.button.postDelayed(new Runnable() {
				public void run() {
					controller.cooldown = false;
				}
			}, 2000);
			
			// These are cleared so ResultHandler accepts this press's result.
			controller.sent = false;
			controller.cancelled = false;
			if (!CacheDirUtils.isExternalStorageMounted()) {
				ToastUtils.showToastByResId(controller.context, R.string.audio_no_sdcard);
				touchActive = false;
				return false;
			}
			// This goes through stopPlayback(true), so AudioPlayer's error listeners fire even
			// when nothing was playing.
			AudioPlayer.getInstance().stop();
			controller.recorderControl.startRecording();
			this.startedOk = controller.recorderControl.startedOk();
			controller.button.setText(R.string.audio_finish);
			touchActive = true;
			// Keeps a scrolling parent from taking the gesture while the button is held.
			v.getParent().requestDisallowInterceptTouchEvent(true);
			
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// getY is relative to the view's top, so -100 is 100 px above it; releasing at y =
			// -150 marks the press cancelled, and ResultHandler then deletes the file.
			int Y = (int)event.getY();
			if (Y < -100)
				controller.cancelled = true;
			
			// Skipped when ResultHandler has already delivered a result during this press.
			if (touchActive && !controller.sent) {
				if (startedOk)
					controller.recorderControl.stopRecording();
				controller.resetButton();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (this.touchActive) {
				Y = (int)event.getY();
				int vstate = controller.recorderControl.getState();
				// The hint flips only when the finger crosses the line: above it in state 0, or
				// back below it in state 1; exactly -100 changes nothing.
				if (Y < -100 && vstate == 0) {
					controller.recorderControl.updateCancelHint();
				}else if (Y > -100 && vstate == 1) {
					controller.recorderControl.updateCancelHint();
				}
			}
			break;
		}
		
		return false;
	}

}
