/*
 * Callbacks a WidgetRefreshThread needs from its provider: the component to update, the
 * size-specific header filling, and the helper that supplies day cells.
 */
package com.nd.yuanweather.appwidget.calendar;

import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

import com.ralrazo.CommData.DateInfo;

public interface WidgetHost {
	ComponentName getComponentName(Context context);
	
	void fillViews(RemoteViews views, DateInfo dateInfo, boolean weekStartsMonday);
	
	MonthCalendar createDataHelper(Context context);
}
