/*
 * Delivers at most one recording result per press. It resets the button, and if sent is already
 * set it returns. Otherwise it marks sent and either deletes the file when the press was cancelled
 * or passes fileName and duration to onRecordComplete.
 */
package com.common.audio;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;

class ResultHandler extends Handler {
	
	final RecordTouchController controller;

	ResultHandler(RecordTouchController controller) {
		this.controller = controller;
	}
	
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		int m = msg.what;
		controller.resetButton();
		if (controller.sent)
			return;
		// sent is set before the bundle is checked, so a message without a file name still uses up
		// this press's delivery; TouchListener clears the flag on the next ACTION_DOWN.
		controller.sent = true;
		Bundle data = msg.getData();
		if (null == data || !data.containsKey("fileName"))
			return;
		String fileName = data.getString("fileName");
		int duration = data.getInt("duration");
		if (TextUtils.isEmpty(fileName))
			return;
		if (controller.cancelled) {
			new File(fileName).delete();
		} else {
			controller.onRecordComplete(fileName, duration);
		}
	}
}
