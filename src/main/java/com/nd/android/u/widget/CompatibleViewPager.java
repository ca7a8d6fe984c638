/*
 * ViewPager that reports touch events as unhandled instead of propagating these two exception
 * types from its superclass.
 */
package com.nd.android.u.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 兼容性Viewpager
 * 忽略触摸事件处理中抛出的IllegalArgumentException和ArrayIndexOutOfBoundsException
 *
 */
public class CompatibleViewPager extends ViewPager {
	
	public CompatibleViewPager (Context context) {
		super(context);
	}
	
	public CompatibleViewPager (Context context, AttributeSet attrSet) {
		super(context, attrSet);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Stays false when super throws, so the event is not intercepted and continues to the
		// child views.
		boolean handled = false;
		try {
			handled = super.onInterceptTouchEvent(event);
		} catch (IllegalArgumentException ex) {
		} catch (ArrayIndexOutOfBoundsException ex) {
		}
		return handled;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Stays false when super throws; returning false for a down event means the pager receives
		// no further events of that gesture.
		boolean handled = false;
		try {
			handled = super.onTouchEvent(event);
		} catch (IllegalArgumentException ex) {
		} catch (ArrayIndexOutOfBoundsException ex) {
		}
		return handled;
	}
}
