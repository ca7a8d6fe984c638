/*
 * A ListView that reports touch y positions to a WheelControl. The down position goes to
 * setCurrentIndex and the up or cancel position to setVisibleCount, while normal list handling
 * continues through super.
 */
package com.nd.yuanweather.activity.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ScheduleListView extends ListView {
	
	private WheelControl listener;

	public ScheduleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(WheelControl listener)
	{
		this.listener = listener;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		{
			// The listener is used without a null check, so setListener must be called before the
			// first touch.
			listener.setCurrentIndex(Math.round(ev.getY()));
			break;
		}
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) 
    {
		switch(ev.getAction())
		{
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			listener.setVisibleCount(Math.round(ev.getY()));
			break;
		}
		return super.onTouchEvent(ev);
    }
}
