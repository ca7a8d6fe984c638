package com.nd.android.chat.ui.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The chat's input area: tells its BoundsListener when its size changes (the soft keyboard shows or hides).
 */
public class ResizeLayout extends LinearLayout {
	private BoundsListener boundsListener;

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBoundsListener(BoundsListener listener) {
		boundsListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (boundsListener != null) {
			boundsListener.onBoundsChanged(w, h, oldw, oldh);
		}
	}
}
