/*
 * Cached child views of one schedule row inside a day cell, filled and reused by
 * CalendarDayAdapter.bindSchedules.
 */
package com.nd.yuanweather.activity.calendar;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class DayScheduleItemHolder {
	TextView nameView;

	TextView timeView;
	View itemView;
	CheckBox checkBox;
	FrameLayout frame;
	ImageView remindIcon;
	ImageView repeatIcon;
	
	DayScheduleItemHolder(){
		
	}
}
