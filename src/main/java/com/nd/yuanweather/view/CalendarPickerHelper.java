/*
 * The year wheel's item is the year minus 1901, and the month wheel indexes the months array that
 * fillMonths rebuilds for each year and mode. The day wheel's item is the day minus 1. setDate
 * places all three wheels with updating raised, so the change listeners ignore its own moves.
 * onWheelChanged reads the wheels, runs setDate to rebuild the lists, then reports the result.
 */
package com.nd.yuanweather.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.LunarInfo;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.yuanweather.R;

import java.util.ArrayList;

import thirdParty.WheelView.ArrayWheelAdapter;
import thirdParty.WheelView.NumericWheelAdapter;
import thirdParty.WheelView.OnWheelChangedListener;
import thirdParty.WheelView.WheelView;

/**
 * Year, month and day wheels of a date panel, in solar (mode 0) or lunar (mode 1) form; each turn
 * hands the date shown back to the listener in the current mode. Years run from 1901 to maxYear;
 * a lunar month list holds the year's leap month right after its ordinary month.
 */
public class CalendarPickerHelper implements OnWheelChangedListener {
	private static final int MIN_YEAR = 1901;
	private static final String[] LUNAR_MONTHS = { "正月", "二月", "三月", "四月", "五月", "六月",
			"七月", "八月", "九月", "十月", "冬月", "腊月" };

	private final Context context;
	private final DateChangeListener listener;
	private final int maxYear;
	private final WheelView yearWheel;
	private final WheelView monthWheel;
	private final WheelView dayWheel;
	private int mode;
	private DateInfo[] months;
	private boolean updating;

	public CalendarPickerHelper(Context context, View root, DateChangeListener listener, int maxYear) {
		this.context = context;
		this.listener = listener;
		this.maxYear = maxYear;
		yearWheel = (WheelView) root.findViewById(R.id.wheel_picker_year);
		monthWheel = (WheelView) root.findViewById(R.id.wheel_picker_month);
		dayWheel = (WheelView) root.findViewById(R.id.wheel_picker_day);
		NumericWheelAdapter years = new NumericWheelAdapter(context, MIN_YEAR, maxYear, "%d");
		years.setTextColor(Color.BLACK);
		yearWheel.setViewAdapter(years);
		yearWheel.addChangingListener(this);
		monthWheel.addChangingListener(this);
		dayWheel.addChangingListener(this);
	}

	/** Shows date (null: today) in the given mode. */
	public void setDate(int mode, DateInfo date) {
		this.mode = mode;
		if (date == null) {
			date = mode == 1 ? LunarCalendarUtil.getInstance().getLunar(LunarCalendarUtil.today())
					: LunarCalendarUtil.today();
		}
		updating = true;
		// Out-of-range years are clamped: 1850 shows as 1901, and any year past maxYear as
		// maxYear.
		int year = Math.max(MIN_YEAR, Math.min(maxYear, date.year));
		yearWheel.setCurrentItem(year - MIN_YEAR, false);
		fillMonths(year);
		int monthIndex = 0;
		for (int i = 0; i < months.length; i++) {
			// A leap entry matches only a leap date, while an ordinary entry matches either kind;
			// the loop keeps the last match. With leap month 4 the list is 1,2,3,4,leap 4,5,…, so
			// a leap 4th month lands on index 4 and an ordinary 4th on index 3.
			if (months[i].month == date.month && (months[i].isRunYue == date.isRunYue || !months[i].isRunYue)) {
				monthIndex = i;
			}
		}
		monthWheel.setCurrentItem(monthIndex, false);
		int days = fillDays(year, months[monthIndex]);
		// The day is clamped to the month's length, so the 31st in a 30-day month shows as the
		// 30th.
		dayWheel.setCurrentItem(Math.max(1, Math.min(days, date.day)) - 1, false);
		updating = false;
	}

	private void fillMonths(int year) {
		ArrayList<DateInfo> list = new ArrayList<DateInfo>();
		ArrayList<String> names = new ArrayList<String>();
		// In solar mode leap is 0, which no month number equals, so no leap entry is added.
		int leap = mode == 1 ? LunarCalendarUtil.getInstance().getLeapMonth(year) : 0;
		for (int m = 1; m <= 12; m++) {
			DateInfo d = new DateInfo(year, m, 1);
			list.add(d);
			names.add(mode == 1 ? LUNAR_MONTHS[m - 1] : m + "月");
			if (m == leap) {
				DateInfo l = new DateInfo(year, m, 1);
				l.isRunYue = true;
				list.add(l);
				names.add("闰" + LUNAR_MONTHS[m - 1]);
			}
		}
		months = list.toArray(new DateInfo[list.size()]);
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(context, names.toArray(new String[names.size()]));
		adapter.setTextColor(Color.BLACK);
		monthWheel.setViewAdapter(adapter);
	}

	private int fillDays(int year, DateInfo month) {
		LunarCalendarUtil util = LunarCalendarUtil.getInstance();
		int days;
		if (mode == 1) {
			// A leap month takes its length from getLeapDays for the year, not from its month
			// number.
			days = month.isRunYue ? util.getLeapDays(year) : util.getMonthDaysNative(year, month.month);
		} else {
			days = LunarCalendarUtil.getDaysInMonth(year, month.month);
		}
		NumericWheelAdapter adapter = new NumericWheelAdapter(context, 1, days, "%d");
		adapter.setTextColor(Color.BLACK);
		dayWheel.setViewAdapter(adapter);
		return days;
	}

	@Override
	public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
		if (updating) {
			return;
		}
		DateInfo date = new DateInfo(yearWheel.getCurrentItem() + MIN_YEAR, 1, 1);
		int monthIndex = monthWheel.getCurrentItem();
		// Capping the index keeps a wheel position past the end of months from throwing.
		DateInfo month = months[Math.min(monthIndex, months.length - 1)];
		date.month = month.month;
		date.isRunYue = month.isRunYue;
		date.day = dayWheel.getCurrentItem() + 1;
		// setDate rebuilds the month and day lists and clamps the day; the leap flag and day are
		// then read back from the wheels so the listener gets the adjusted date. For example,
		// turning March 31 to February reports the 28th or 29th.
		setDate(mode, date);
		date.isRunYue = months[monthWheel.getCurrentItem()].isRunYue;
		date.day = dayWheel.getCurrentItem() + 1;
		listener.onDateChanged(mode, date);
	}

	/** The lunar names (year, month, day) of a date given in lunar form. */
	public LunarInfo toLunarInfo(DateInfo lunarDate) {
		LunarCalendarUtil util = LunarCalendarUtil.getInstance();
		return util.getLunarInfo(util.getSolarDate(lunarDate));
	}
}
