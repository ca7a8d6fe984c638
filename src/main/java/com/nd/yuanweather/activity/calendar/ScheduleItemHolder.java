/*
 * View cache for one ScheduleAdapter row, kept in the row's tag. rowView is the full-row area
 * whose click opens the schedule editor.
 */
package com.nd.yuanweather.activity.calendar;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class ScheduleItemHolder{
	final ScheduleAdapter owner;
	TextView nameView;

	TextView timeView;
	View rowView;
	CheckBox checkBox;
	FrameLayout frame;
	ImageView remindIcon;
	ImageView repeatIcon;
	
	ScheduleItemHolder(ScheduleAdapter owner){
		this.owner = owner;
	}
}
