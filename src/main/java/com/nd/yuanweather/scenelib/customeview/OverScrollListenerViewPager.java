/*
 * A ViewPager that notices hard flings past either end. Touch events go to a GestureDetector only
 * while the first or last page is shown. onFling reports a rightward fling on page 0 as
 * onPageLoading, and a leftward fling on the last page as onPageLoaded, to the registered
 * PageStateListener. Normal paging still goes through the base class.
 */
package com.nd.yuanweather.scenelib.customeview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class OverScrollListenerViewPager extends ViewPager implements GestureDetector.OnGestureListener {
	private PageStateListener overScrollListener;
	
	/**
	 * Minimum fling speed along x, in pixels per second, the unit GestureDetector uses for
	 * velocities.
	 */
	private final int flingThreshold = 200;
	private GestureDetector gestureDetector;
	public OverScrollListenerViewPager (Context context)
	{
		super (context);
		gestureDetector = new GestureDetector(context, this);
	}
	 public OverScrollListenerViewPager (Context context, AttributeSet attrs)
	{
		super (context, attrs);
		gestureDetector = new GestureDetector(context, this);
		
	}
	
	public void setOverScrollListener(PageStateListener overScrollListener) {
		this.overScrollListener = overScrollListener;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int position = getCurrentItem();
		final PagerAdapter adapter = getAdapter();
		// && binds tighter than ||, so this reads as (adapter present and on the last page) or on
		// page 0. Page 0 needs no adapter.
		if (adapter != null && position == adapter.getCount() - 1 || position == 0)
			gestureDetector.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A positive velocity is a rightward swipe, which on page 0 pulls past the start. A
		// negative velocity on the last page pushes past the end.
		if (velocityX > flingThreshold) {
			if (getCurrentItem() == 0) {
				if (overScrollListener !=null) {
					overScrollListener.onPageLoading();
				}
			}
        } else if (velocityX < -flingThreshold) {
			int position = getCurrentItem();

			final PagerAdapter adapter = getAdapter();
			if (adapter != null && position == adapter.getCount() - 1 && overScrollListener != null) {
				overScrollListener.onPageLoaded();
			}
        }
		// Returning true tells the detector the fling was handled. The pager's own onTouchEvent
		// still receives the event.
		return true;
	}
	
	
}
