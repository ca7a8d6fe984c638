/*
 * Recording indicator operations that TouchListener and RecordTouchController drive during a
 * press.
 */
package com.common.audio;

import android.os.Handler;

public interface RecorderControl {
	void startRecording();
	void setHandler(Handler handler);
	boolean startedOk();
	int getState();
	void updateCancelHint();
	void stopRecording();
	void dismissIndicator();
}
