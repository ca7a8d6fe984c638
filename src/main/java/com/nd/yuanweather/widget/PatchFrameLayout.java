/*
 * A FrameLayout that asks its OnInterceptTouchListener about each touch before dispatching it; a
 * false answer drops the event for the layout and its children. The listener is called without a
 * null check, so it has to be set before touches arrive.
 */
package com.nd.yuanweather.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class PatchFrameLayout extends FrameLayout {

	private OnInterceptTouchListener touchInterceptor;

	public PatchFrameLayout(Context context) {
		super(context);
	}

	public PatchFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (touchInterceptor.onInterceptTouch(event)) {
			return super.dispatchTouchEvent(event);
		}

		return false;
	}

	public void setTouchInterceptor(OnInterceptTouchListener touchInterceptor) {
		this.touchInterceptor = touchInterceptor;
	}
}
