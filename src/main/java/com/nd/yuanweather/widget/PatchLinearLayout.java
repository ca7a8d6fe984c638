/*
 * A LinearLayout that passes each touch to its children only when its OnTouchFilter approves it,
 * returning false otherwise; the filter is used without a null check, so it has to be set before
 * touches arrive.
 */
package com.nd.yuanweather.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class PatchLinearLayout extends LinearLayout {

	private OnTouchFilter touchFilter;

	public PatchLinearLayout(Context context) {
		super(context);
	}

	public PatchLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (touchFilter.onTouchFilter(event)) {
			return super.dispatchTouchEvent(event);
		}

		return false;
	}

	public void setTouchFilter(OnTouchFilter touchFilter) {
		this.touchFilter = touchFilter;
	}
}
