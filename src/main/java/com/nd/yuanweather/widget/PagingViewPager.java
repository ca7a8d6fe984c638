/*
 * A ViewPager whose swiping can be switched off: while pagingEnabled is false, touch handling and
 * interception both return false, so drags never change the page and touches go elsewhere.
 */
package com.nd.yuanweather.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PagingViewPager extends ViewPager {

	private boolean pagingEnabled = true;

	public PagingViewPager(Context context) {
		super(context);
	}

	public PagingViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The short-circuit keeps the pager from seeing the event at all while disabled.
		return this.pagingEnabled && super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return this.pagingEnabled && super.onInterceptTouchEvent(event);
	}

	public void setPagingEnabled(boolean enabled) {
		this.pagingEnabled = enabled;
	}
}
