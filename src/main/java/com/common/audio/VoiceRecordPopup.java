/*
 * Shows a full-width popup while a voice clip is recorded and wires it to an AudioRecorder through
 * the listener callback. Progress callbacks move the volume meter and a seconds timer capped at
 * 120. Error codes close the popup and pick a toast. A finished clip goes to the handler from
 * setHandler as message 0, carrying its path and duration. The constructor builds the views, then
 * the recorder, then a first output path, and startedOk makes a fresh path before each start.
 */
package com.common.audio;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.android.u.allcommon.R;
import com.nd.android.chat.util.FileUtils;
import com.nd.android.chat.util.StringUtils;
import com.nd.android.chat.util.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

public class VoiceRecordPopup implements RecorderControl {
	Activity activity;
	Handler handler;

	private View contentView;
	private View anchorView;
	PopupWindow popupWindow;
	
	VolumeView volumeView;
	TextView remainText;
	private TextView cancelText;
	private ImageView recordIcon;
	private TextView timerText;
	
	private int state = 0;
	private int statusBarHeight;

	private AudioRecorder recorder;
	/**
	 * Set by startRecording2 when no output path could be built; startedOk refuses to start while
	 * it is true.
	 */
	private boolean initFailed = false;

	/**
	 * Last clamped second count from updateTimer, preferred over the recorder's elapsed value when
	 * the duration is reported.
	 */
	long recordedSeconds;
	
	public VoiceRecordPopup(Activity activity2,View anchorView2){
		activity = activity2;
		anchorView = anchorView2;
		initViews();
		// Field initializers run before this body, so listener is already set here; the recorder
		// must exist before startRecording2, which sets its output path.
		recorder = new AudioRecorder(listener);
		startRecording2();
		recorder.setMaxDuration(120L);
	}
	
	private RecordCallback listener = new RecordCallback() {
		
		@Override
		public void onRecordStart() {
			remainText.setVisibility(View.GONE);
		}
		
		@Override
		public void onRecordProgress(int logVolume, long elapsedSeconds) {
			updateVolume(logVolume);
			updateTimer(elapsedSeconds);
		}
		
		@Override
		public void onRecordMessage(int code, String msg) {
			// Every code closes the popup first; codes -1, -2, -3, -5 and -7 then get their own
			// global toast, and any other code gets a toast tied to the activity.
			if(popupWindow != null && popupWindow.isShowing()){
				popupWindow.dismiss();
			}
			switch(code){
			case -1:
				ToastUtils.showGlobalToastByResId(R.string.recording_too_short);
				break;
			case -5:
				ToastUtils.showGlobalToastByResId(R.string.recording_error_empty_file);
				break;
			case -7:
				ToastUtils.showGlobalToastByResId(R.string.recording_error_recording);
				break;
			case -3:
				ToastUtils.showGlobalToastByResId(R.string.recording_error_start);
				break;
			case -2:
				ToastUtils.showGlobalToastByResId(R.string.recording_error_stop);
				break;
			default:
				ToastUtils.showToastByResId(activity, R.string.error_on_recording);
				break;
				
			}
		}
		
		@Override
		public void onRecordFinished(String filePath, long elapsedSeconds) {
			if(null != handler){
				Message msg = handler.obtainMessage();
				msg.what = 0;
				Bundle bundle = new Bundle();
				bundle.putString("fileName", filePath);
				Log.d("audiobug", "onRecordSuccess:" + filePath);
				// recordedSeconds is still 0 when no progress update came after initViews, so
				// elapsedSeconds is converted instead; otherwise the clamped timer value, at most
				// 120, is sent.
				if (recordedSeconds <= 0) {
					bundle.putInt("duration", StringUtils.toSeconds(elapsedSeconds));
				} else {
					bundle.putInt("duration", (int) recordedSeconds);
				}
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
			
		}

		public void updateVolume(int logVolume) {
			volumeView.setVolume((double) logVolume);
		}
	};

	private void startRecording2() {
		initFailed = false;
		String fileName ="";
		try {
			String dir = FileUtils.getOrCreateDir("audio").getPath();
			// The millisecond timestamp gives each call its own file name,
			// androidVoice<millis>.amr.
			fileName = dir +File.separator+"androidVoice"+System.currentTimeMillis()+".amr";
		} catch (IOException e) {
			e.printStackTrace();
			try {
				fileName = activity.getExternalFilesDir("audio").getAbsolutePath()+ File.separator + "androidVoice"
						+ System.currentTimeMillis() + ".amr";
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		if (TextUtils.isEmpty(fileName)) {
			initFailed = true;
		}
		recorder.setOutputPath(fileName);
	}

	private void initViews(){
		contentView = activity.getLayoutInflater().inflate(R.layout.audio_item, null);
		volumeView = (VolumeView)contentView.findViewById(R.id.volumeView);
		cancelText = (TextView) contentView.findViewById(R.id.audio_item_cancel_tv);
		recordIcon = (ImageView) contentView.findViewById(R.id.audio_item_rcd);
		timerText = (TextView) contentView.findViewById(R.id.tvTimer);
		timerText.setTextColor(Color.WHITE);
		
		remainText = (TextView)contentView.findViewById(R.id.tvRemain);
		// Sets the timer text to 0/120 and recordedSeconds to 0; with 120 seconds left the
		// remaining label is not touched.
		updateTimer(0);
		readStatusBarHeight();
		
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

		// Screen height less the status bar and the anchor's height, e.g. 1920 - 72 - 150 = 1698
		// pixels.
		int height = metrics.heightPixels - statusBarHeight - anchorView.getHeight();
		int width = metrics.widthPixels;
		popupWindow = new PopupWindow(contentView, width, height);
		popupWindow.setFocusable(true);
		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		popupWindow.setBackgroundDrawable(cd);
		popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
	}
	
	// 通过反射读取系统状态栏高度，失败时使用默认值
	private void readStatusBarHeight(){
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			// The field holds a resource id, which is then resolved to pixels for this display.
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = activity.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
			statusBarHeight = 38;
		}
	}
	
	@Override
	public void startRecording() {
		// Acts as a toggle: a visible popup is closed, and a hidden one is reset to the normal
		// hint and shown at the top, shifted down by the status-bar height.
		if(popupWindow.isShowing()){
			popupWindow.dismiss();
		}else{
			resetHint();
			int top = statusBarHeight;
			popupWindow.showAtLocation(anchorView,Gravity.TOP, 0, top);
			popupWindow.setFocusable(true);
		}
	}

	@Override
	public void updateCancelHint() {
		// Each call flips the look: from 0 it hides timer and meter and shows the cancel text and
		// icon, and from 1 resetHint restores them.
		if (state == 0) {
			cancelText.setText(activity.getResources().getString(R.string.chat_cancel_audio_second_step));

			timerText.setVisibility(View.GONE);

			cancelText.setBackgroundResource(R.drawable.chat_audio_item_canel_tv_bg);
			recordIcon.setBackgroundResource(R.drawable.chat_audio_item_cancel_imgv);
			volumeView.setVisibility(View.GONE);
			state = 1;
		}else{
			resetHint();
		}
	}
	
	private void resetHint(){
		timerText.setVisibility(View.VISIBLE);
		cancelText.setText(activity.getResources().getString(R.string.chat_cancel_audio_first_step));

		cancelText.setBackgroundResource(R.drawable.chat_audio_hint_tv_bg);
		recordIcon.setBackgroundResource(R.drawable.voice_rcd_hint);
		volumeView.setVisibility(View.VISIBLE);
		state = 0;
	}

	@Override
	public int getState() {
		return state;
	}

	@Override
	public void dismissIndicator() {
		if(null != popupWindow && popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}

	@Override
	public boolean startedOk() {
		// Each press makes a fresh path and checks it, so the recorder never reuses an earlier file
		// and a folder that could not be made before is tried again.
		startRecording2();
		// On failure the recorder is never started and the caller gets false after a toast.
		if(initFailed){
			ToastUtils.showGlobalToastByResId(R.string.chat_error_audio_init);
			return false;
		}else{
			return recorder.start();
		}
	}

	@Override
	public void stopRecording() {
		// Only asks the recorder to check elapsed time; the popup is left as it is, and closing
		// happens in startRecording, dismissIndicator or the error callback.
		recorder.checkElapsed();
	}
	
	private int updateTimer(long time) {
		long maxTime = 120;
		// Clamps to 120, so 130 becomes 120; at 115 the timer reads 115/120 and the remaining
		// label is set to 5.
		if(time>maxTime){
			time = maxTime;
		}
		recordedSeconds = time;
		String timeString = new StringBuilder(String.valueOf(time)).append("/").append(maxTime).append("\"").toString();
		timerText.setText(timeString);
		long remain = maxTime - time;
		if (remain <= 10) {
			remainText.setVisibility(View.VISIBLE);
			timeString = activity.getString(R.string.chat_audio_remain, (int) remain);
			remainText.setText(timeString);
		}
		return (time >= maxTime) ? 120 : 0;
	}

	@Override
	public void setHandler(Handler handler2) {
		this.handler = handler2;		
	}

}
