/*
 * View cache for one CalendarDayAdapter row, kept in the row's tag.
 */
package com.nd.yuanweather.activity.calendar;

import android.widget.LinearLayout;
import android.widget.TextView;

class DayCellHolder {
	TextView dateView;
	TextView lunarView;
	LinearLayout scheduleContainer;
	DayScheduleItemHolder[] itemHolders;
	
	DayCellHolder(){
		
	}
}
