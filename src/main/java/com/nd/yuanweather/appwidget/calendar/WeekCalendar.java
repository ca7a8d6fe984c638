/*
 * Turns the month calendar into a single-week strip around a base date. setMonth clamps the date
 * to the years 1900 to 2049 and finds the seven-day range containing it. It then moves monthStart
 * to today if today falls in that range, or to the range start otherwise. fillDayInfo maps offsets
 * 0 to 6 onto that range through a Calendar. The holiday and schedule caches are keyed by date
 * hash because a week can cross a month boundary.
 */
package com.nd.yuanweather.appwidget.calendar;

import android.content.Context;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HolidayInfo;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.todo.task.entity.Bounds;
import com.nd.yuanweather.business.ScheduleManager;

import java.util.Calendar;

public class WeekCalendar extends MonthCalendar {
	/**
	 * Reused for the date arithmetic in layoutWeek and fillDayInfo, so these must not run at the
	 * same time.
	 */
	Calendar calendar; // 只用于计算周日期

	public WeekCalendar(Context context) {
		super(context);

		calendar = Calendar.getInstance();
	}

	@Override
	public void setMonth(DateInfo base) {
		today = LunarCalendarUtil.today();
		monthStart = new DateInfo(base);
		monthStart.minute = 0;
		monthStart.hour = 0;
		monthStart.second = 0;
		// Clamped to the range the lunar utilities support, before any week arithmetic.
		if (monthStart.year > 2049) {
			monthStart.year = 2049;
			monthStart.month = 12;
			monthStart.day = 31;
		} else if (monthStart.year < 1900) {
			monthStart.year = 1900;
			monthStart.month = 1;
			monthStart.day = 1;
		}
		layoutWeek();
	}

	/**
	 * Example with Monday in column 1: a Wednesday base has week index 3 and sits in column 3, so
	 * the calendar steps back 2 days to Monday for rangeStart, then forward 6 days to Sunday for
	 * rangeEnd.
	 */
	private void layoutWeek() {
		daysInMonth = LunarCalendarUtil.getDaysInMonth(monthStart.year,
				monthStart.month);
		// 0=周日, ... 6=周六
		leadingOffset = LunarCalendarUtil.getWeekIndex(monthStart);
		// 当前日期所在的列, 1~7
		if (weekStartsMonday) {
			++leadingOffset;
		}
		else {
			if (leadingOffset == 0)
				leadingOffset = 7;
		}

		// 当前周范围
		calendar.set(monthStart.year, monthStart.month - 1, monthStart.day, 0,
				0, 0);
		if (leadingOffset != 1)
			calendar.add(Calendar.DATE, -(leadingOffset - 1));
		rangeStart.fromDate(calendar.getTime());
		// Clamping one bound can make the range shorter than seven days; fillDayInfo then turns
		// offsets past rangeEnd into empty cells.
		if (rangeStart.year < 1900) { // note: 最早支持19000101
			rangeStart.year = 1900;
			rangeStart.month = 1;
			rangeStart.day = 1;
		}

		calendar.add(Calendar.DATE, 6);
		rangeEnd.fromDate(calendar.getTime());
		if (rangeEnd.year > 2049) { // note: 最迟支持20491231
			rangeEnd.year = 2049;
			rangeEnd.month = 12;
			rangeEnd.day = 31;
		}

		// 今天在当前周中，以今天为准
		if (isInWeek(today)) {
			monthStart.setDate(today);
		} else {
			// note: 重新定义monthStart
			monthStart.setDate(rangeStart);
		}
		loadHolidays();
		loadSchedules();
	}

	@Override
	protected void fillDayInfo(int offset) {
		calendar.set(rangeStart.year, rangeStart.month - 1, rangeStart.day, 0,
				0, 0);
		calendar.add(Calendar.DATE, offset);
		cellDate.fromDate(calendar.getTime());

		if (isInWeek(cellDate)) {
			cellDate.hour = monthStart.hour;
			cellDate.minute = monthStart.minute;
		} else {
			cellDate.day = 0;
		}
	}

	/**
	 * Compares getDateHash values inclusively against both range bounds.
	 */
	public boolean isInWeek(DateInfo date) {
		int hash = date.getDateHash();
		return hash >= rangeStart.getDateHash()
				&& hash <= rangeEnd.getDateHash();
	}

	@Override
	protected boolean isSameDay(DateInfo d1, DateInfo d2) {
		return d1.month == d2.month && d1.year == d2.year && d1.day == d2.day;
	}

	// weekly calendar uses date-hashcode as slot key
	@Override
	protected void loadHolidays() {
		try {
			holidayCache.clear();
			// Loads entries for the whole range, keyed by date hash to match getHoliday below.
			holidayProvider.loadHolidaysByDate(context, rangeStart, rangeEnd,
					holidayCache);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void loadSchedules() {
		try {
			scheduleCache.clear();
			scheduleCache = ScheduleManager.getInstance().getWeekMarks(
					rangeStart, rangeEnd, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected HolidayInfo getHoliday(DateInfo date) {
		return holidayCache.get(date.getDateHash());
	}

	@Override
	protected Bounds getSchedule(DateInfo date) {
		return scheduleCache.get(date.getDateHash());
	}
}
