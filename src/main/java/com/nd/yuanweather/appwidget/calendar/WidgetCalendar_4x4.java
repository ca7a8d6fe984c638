/*
 * Month-view provider: style 1, with its own static displayed date, last refresh day and drawing
 * thread, separate from the week-view provider's. Navigation edits the month and year fields of
 * the stored DateInfo in place, wrapping within 1900 to 2049, and leaves the day field as it was.
 * The header shows year and month, and the week-number label is hidden.
 */
package com.nd.yuanweather.appwidget.calendar;

import android.content.ComponentName;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.ralrazo.CommData.DateInfo;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.yuanweather.R;

import java.util.Date;

public class WidgetCalendar_4x4 extends WidgetBaseProvider {
	private volatile static Thread updateThread = null;

	private volatile static DateInfo dateInfo = null;
	private volatile static int counter = 0;
	private volatile static Date lastDate = null;

    public WidgetCalendar_4x4() {
        super();
        style = 1;
    }

    @Override
	protected void setUpdateThread(Thread updateThread) {
		this.updateThread = updateThread;
	}

	@Override
	protected Thread getUpdateThread() {
		return this.updateThread;
	}

	@Override
	public ComponentName getComponentName(Context context) {
		return new ComponentName(context, WidgetCalendar_4x4.class);
	}

	@Override
	public void showPrevious() {
		if (dateInfo != null) {
			// Locks the DateInfo itself because its fields are changed in place rather than the
			// object being replaced.
			synchronized (dateInfo) {
	            if (dateInfo.month == 1) // 跳转到上一年
	            {
	                // Going back from January of 1901 or earlier wraps to December 2049; otherwise
	                // it becomes December of the previous year.
	                if (dateInfo.year > 1901)
	                    --dateInfo.year;
	                else
	                    dateInfo.year = 2049;
	                dateInfo.month = 12;
	            } // 跳转到上一月
	            else {
	                --dateInfo.month;
	            }
	            
	            DateInfo today = LunarCalendarUtil.today();
	            boolean sameDate = today.year == dateInfo.year
	                    && today.month == dateInfo.month;
	            if (!sameDate) {
	                today.day = 1;
	            }
			}
		}
	}

	@Override
	public void showNext() {
		if (dateInfo != null) {
			synchronized (dateInfo) {
	            if (dateInfo.month == 12) // 跳转到下一年
	            {
	                // Going forward from December 2049 wraps to January 1900; otherwise it becomes
	                // January of the next year.
	                if (dateInfo.year < 2049) // 向前翻一年
	                    ++dateInfo.year;
	                else
	                    dateInfo.year = 1900;
	                dateInfo.month = 1;
	            } // 跳转到下一月
	            else {
	                ++dateInfo.month;
	            }
			}
		}
	}

	@Override
	public void fillViews(RemoteViews views, DateInfo dateInfo, boolean monday) {
		// Month 3 of year Y shows as "Y年3月"; this layout carries no week number, so that view is
		// hidden.
		views.setTextViewText(R.id.widgetMonth, dateInfo.year + "年"
				+ dateInfo.month + "月");
		views.setViewVisibility(R.id.widgetWeeks, View.GONE);
	}
	
	@Override
	protected DateInfo getDateInfo() {
		if (this.dateInfo == null) {
			this.dateInfo = LunarCalendarUtil.today();
		}
		return this.dateInfo;
	}
	
	@Override
	public MonthCalendar createDataHelper(Context context) {
        return new MonthCalendar(context);
    }

	@Override
	protected void clearDateInfo() {
		this.dateInfo = null;
	}

	@Override
	protected Date getLastDate() {
		return this.lastDate;
	}

	@Override
	protected void setLastDate(Date date) {
		Log.d("WidgetBaseProvider", "setLastDate: " + date);
		this.lastDate = date;
	}
}
