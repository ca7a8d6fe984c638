/*
 * View cache for one ScheduleListAdapter row, kept in the row's tag between binds.
 */
package com.nd.yuanweather.activity.calendar;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class ListItemHolder {
	TextView nameView;
	TextView timeView;
	CheckBox checkBox;
	FrameLayout frame;
	ImageView remindIcon;
	ImageView repeatIcon;
	
	ListItemHolder(){
		
	}
}
