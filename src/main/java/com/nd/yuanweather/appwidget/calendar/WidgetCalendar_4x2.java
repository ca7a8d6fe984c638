/*
 * Week-view provider: it binds the base class to style 0 and a seven-cell layout, keeps its
 * displayed date, last refresh day and drawing thread in static fields shared by every instance,
 * and labels the header with year, month and week-of-year number. Navigation steps the date by
 * seven days with Calendar arithmetic, which carries across month and year boundaries, and is held
 * within the years 1900 to 2049.
 */
package com.nd.yuanweather.appwidget.calendar;

import android.content.ComponentName;
import android.content.Context;
import android.util.Log;
import android.widget.RemoteViews;

import com.ralrazo.CommData.DateInfo;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.yuanweather.R;

import java.util.Calendar;
import java.util.Date;

public class WidgetCalendar_4x2 extends WidgetBaseProvider {
	private volatile static Thread updateThread = null;

	private volatile static DateInfo dateInfo = null;
	private volatile static int counter = 0;
	private volatile static Date lastDate = null;

	public WidgetCalendar_4x2() {
		super();
		style = 0;
	}

	@Override
	public void fillViews(RemoteViews views, DateInfo dateInfo, boolean monday) {
		// The month is not padded, so month 3 of year Y shows as "Y.3".
		views.setTextViewText(R.id.widgetMonth, dateInfo.year + "."
				+ dateInfo.month);
		LunarCalendarUtil calendarUtil = LunarCalendarUtil.getInstance();
		int weekInYear = calendarUtil.getNthWeekInYear(!monday, dateInfo);
		views.setTextViewText(R.id.widgetWeeks, "第" + weekInYear + "周");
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
		return new ComponentName(context, WidgetCalendar_4x2.class);
	}

	@Override
	protected void showPrevious() {
		if (dateInfo != null) {
			Calendar cal = Calendar.getInstance();
			cal.set(dateInfo.year, dateInfo.month - 1, dateInfo.day, 0, 0, 0);
			// Example: day 3 of month 3 minus seven days lands on day 24 of month 2, or day 25 in
			// a leap year; the step is dropped if the result falls before 1900.
			cal.add(Calendar.DAY_OF_MONTH, -7);

			DateInfo newDateInfo = new DateInfo(cal.getTime());
			if (newDateInfo.year >= 1900) {
				dateInfo.setDate(newDateInfo);
			}
		}
	}

	@Override
	protected void showNext() {
		if (dateInfo != null) {
			Calendar cal = Calendar.getInstance();
			cal.set(dateInfo.year, dateInfo.month - 1, dateInfo.day, 0, 0, 0);
			cal.add(Calendar.DAY_OF_MONTH, 7);
			DateInfo newDateInfo = new DateInfo(cal.getTime());

			// A forward step that would land in 2050 leaves the date unchanged.
			if (newDateInfo.year <= 2049) {
				dateInfo.setDate(newDateInfo);
			}
		}
	}

	@Override
	protected DateInfo getDateInfo() {
		// Lazily seeded with today, so clearing it makes the next redraw jump back to the current
		// date.
		if (this.dateInfo == null) {
			this.dateInfo = LunarCalendarUtil.today();
		}

		return this.dateInfo;
	}

	@Override
	protected void clearDateInfo() {
		this.dateInfo = null;
	}

	@Override
	public MonthCalendar createDataHelper(Context context) {
		return new WeekCalendar(context);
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
