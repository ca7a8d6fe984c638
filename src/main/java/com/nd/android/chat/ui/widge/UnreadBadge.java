package com.nd.android.chat.ui.widge;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.yuanweather.R;

/**
 * The count of messages that arrived below the part of the chat list in view; a tap on it jumps to them.
 */
public class UnreadBadge extends PopupWindow {
	private final Context context;
	private final TextView textView;
	private int count;

	public UnreadBadge(Context context) {
		super(new TextView(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.context = context;
		textView = (TextView) getContentView();
		textView.setBackgroundColor(0xFF33B5E5);
		textView.setTextColor(0xFFFFFFFF);
		textView.setPadding(16, 8, 16, 8);
	}

	public void setOnBadgeClickListener(View.OnClickListener listener) {
		textView.setOnClickListener(listener);
	}

	/** One more unread message: the badge shows (over the chat's bottom right) with the new count. */
	public void increment() {
		count++;
		textView.setText(context.getString(R.string.new_msg_notification, count));
		if (!isShowing()) {
			showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.RIGHT, 0, 200);
		}
	}

	public int getCount() {
		return count;
	}

	@Override
	public void dismiss() {
		count = 0;
		super.dismiss();
	}
}
