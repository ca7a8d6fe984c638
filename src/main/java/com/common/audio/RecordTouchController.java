/*
 * Base for a hold-to-record button. The constructor wires the button to a TouchListener and
 * creates a VoiceRecordPopup as the RecorderControl. It gives that popup a ResultHandler, which
 * later calls the subclass's onRecordComplete with the file name and duration. cancelled, cooldown
 * and sent are per-press state shared by those helpers.
 */
package com.common.audio;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.nd.android.u.allcommon.R;

/**
 * 录音按钮触摸控制器
 */
public abstract class RecordTouchController {
	
	RecorderControl recorderControl;
	Context context;
	Button button;
	boolean cancelled = false;
	boolean cooldown = false;//防频繁录音控制
	boolean sent = false;
	
	public RecordTouchController(Context context, Button button) {
		this.context = context;
		this.button = button;
		// The context is cast to Activity, so any other Context throws ClassCastException here.
		this.recorderControl = new VoiceRecordPopup((Activity)context, button);
		// Field initializers run before this constructor body, so resultHandler and touchListener
		// already exist here.
		this.recorderControl.setHandler(this.resultHandler);
		
		button.setOnTouchListener(touchListener);
	}
	
	abstract protected void onRecordComplete(String fileName, int duration);

	
	private View.OnTouchListener touchListener = new TouchListener(this);

	
	private Handler resultHandler = new ResultHandler(this);
	
	
	final void resetButton() {
		recorderControl.dismissIndicator();
		button.setText(R.string.audio_start);
		// Undoes the intercept block that TouchListener sets on ACTION_DOWN.
		button.getParent().requestDisallowInterceptTouchEvent(false);
	}
}
