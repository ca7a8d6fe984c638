package com.nd.android.chat.ui.widge;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.yuanweather.R;

/**
 * Tells, under the chat's header for two seconds, whether a voice message plays through the speaker or
 * the earpiece (AudioPlayer's mode).
 */
public class AudioNoticePopup extends PopupWindow {
	private final View anchor;
	private final TextView textView;
	private final Runnable hide = new Runnable() {
		@Override
		public void run() {
			dismiss();
		}
	};

	public AudioNoticePopup(Context context, View anchor) {
		super(new TextView(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.anchor = anchor;
		textView = (TextView) getContentView();
		textView.setBackgroundColor(0xCC000000);
		textView.setTextColor(0xFFFFFFFF);
		textView.setPadding(16, 12, 16, 12);
	}

	public void setAudioMode(int mode) {
		// MODE_NORMAL shows the speaker text; any other mode shows the earpiece text.
		textView.setText(mode == AudioManager.MODE_NORMAL ? R.string.chat_audio_loud : R.string.chat_audio_phone);
	}

	public void show() {
		if (!isShowing()) {
			showAsDropDown(anchor);
		}
		// Removing the pending hide before posting it again restarts the timer, so repeated calls
		// keep the popup up until 2000 ms after the last one.
		anchor.removeCallbacks(hide);
		anchor.postDelayed(hide, 2000);
	}
}
