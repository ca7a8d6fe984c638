/*
 * Receives AudioRecorder events: start, amplitude progress, numeric status codes with messages,
 * and the finished file with its duration.
 */
package com.common.audio;

public interface RecordCallback {
	void onRecordStart();
	void onRecordProgress(int amp, long elapsed);
	void onRecordMessage(int res, String msg);
	void onRecordFinished(String fileName, long duration);
}
