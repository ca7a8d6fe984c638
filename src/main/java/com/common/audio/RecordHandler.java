/*
 * Converts AudioRecorder's status messages into RecordCallback calls, on the thread that created
 * the recorder. Code 0 becomes onRecordFinished with the Long elapsed time from obj. Code 2
 * becomes onRecordProgress with the amplitude and the elapsed milliseconds passed through
 * StringUtils.toSeconds. Any other code goes to onRecordMessage and then deletes the output file.
 * With no callback set, every message is dropped.
 */
package com.common.audio;

import android.os.Handler;
import android.os.Message;

import com.nd.android.chat.util.StringUtils;

class RecordHandler extends Handler {
	final AudioRecorder owner;

	RecordHandler(AudioRecorder audioRecorder) {
		owner = audioRecorder;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (null != owner.callback) {
			switch (msg.what) {
			case 0:
				// 錄製完成
				try {
					// If obj is not a Long, the exception is swallowed and no finish callback is
					// made.
					long elapsed = (Long) msg.obj;
					owner.callback.onRecordFinished(owner.outputPath, elapsed);
				} catch (Exception e) {
				}
				break;
			case 2:
				// 振幅更新
				int amplitude = msg.arg1;
				long elapsed = System.currentTimeMillis() - owner.startTime;
				owner.callback.onRecordProgress(amplitude, StringUtils.toSeconds(elapsed));
				break;
			default:
				int msgWhat = msg.what;
				owner.callback.onRecordMessage(msgWhat, (String) msg.obj);
				owner.deleteOutputFile();
				break;
			}
		}
	}
}
