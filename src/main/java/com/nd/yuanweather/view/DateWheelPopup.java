/*
 * Pops up year, month and day wheels over a solar DateInfo that starts at today. Each wheel index
 * maps to a value by an offset: year = index + 1900, month = index + 1, day = index + 1. Scrolling
 * and setSelectedDate convert in opposite directions. Changing the year or month resizes the day
 * wheel to that month's length. Mode 1 leaves the day wheel alone, and only mode 0 fills the date
 * text line.
 */
package com.nd.yuanweather.view;

import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.yuanweather.R;

import thirdParty.WheelView.WheelView;

public class DateWheelPopup extends PopupWindow implements View.OnClickListener, thirdParty.WheelView.OnWheelScrollListener {
	private Button okButton;
	private Button secondOkButton;
	private Button clearButton;
	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;
	private View rootView;
	private TextView dateText;
	private int mode = 0;
	private DateInfo selectedDate;

	public DateWheelPopup(View rootView, int mode, int width, int height, boolean focusable) {
		super(rootView, width, height, focusable);
		this.rootView = rootView;
		// mode must be set before initViews, which reads it to decide whether to look up the text
		// view.
		this.mode = mode;

		initViews();
		initDate();
	}

	/**
	 * Only the year and month wheels get adapters here; the day wheel gets one on the first
	 * updateDayWheel call. No wheel is moved to today.
	 */
	void initDate() {
		selectedDate = LunarCalendarUtil.today();

		setupYearWheel();
		setupMonthWheel();
	}

	void initViews() {
		yearWheel = (WheelView) rootView.findViewById(R.id.year);
		monthWheel = (WheelView) rootView.findViewById(R.id.month);
		dayWheel = (WheelView) rootView.findViewById(R.id.day);
		okButton = (Button) rootView.findViewById(R.id.btn_ok);
		secondOkButton = (Button) rootView.findViewById(R.id.btn_ok2);
		clearButton = (Button) rootView.findViewById(R.id.btn_clear);
		if (mode == 0) {
			dateText = (TextView) rootView.findViewById(R.id.tv_date);
		}

		okButton.setOnClickListener(this);
		secondOkButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
	}

	void setupYearWheel() {
		// Covers 150 years, so index 0 is 1900 and index 149 is 2049.
		setupNumberWheel(yearWheel, 1900, 2049, false);
	}

	void setupMonthWheel() {
		setupNumberWheel(monthWheel, 1, 12, false);
	}

	/**
	 * Rebuilds the day range from the current year and month, then pulls the wheel back if it sat
	 * past the new end. For example, index 30 (day 31) becomes index 29 when the month has 30
	 * days.
	 */
	void updateDayWheel() {
		if (dayWheel != null && mode != 1) {
			int days = LunarCalendarUtil.getDaysInMonth(selectedDate.getYear(), selectedDate.getMonth());
			setupNumberWheel(dayWheel, 1, days, false);
			if (dayWheel.getCurrentItem() > days - 1) {
				dayWheel.setCurrentItem(days - 1, true);
			}
		}
	}

	thirdParty.WheelView.NumericWheelAdapter setupNumberWheel(WheelView wheel, int start, int end, boolean cyclic) {
		// The %02d format pads single digits, so month 3 shows as 03.
		final thirdParty.WheelView.NumericWheelAdapter adapter = new thirdParty.WheelView.NumericWheelAdapter(rootView.getContext(), start, end, "%02d");
		adapter.setTextColor(0xFF000000);

		wheel.setViewAdapter(adapter);
		wheel.setCyclic(cyclic);
		wheel.setVisibleItems(3);
		wheel.addScrollingListener(this);
		wheel.setScaleRatio(0.1f);

		return adapter;
	}

	void updateDateText() {
		String text = null;
		if (mode == 0) {
			text = Integer.toString(selectedDate.year)
					+ "年"
					+ Integer.toString(selectedDate.month)
					+ "月"
					+ Integer.toString(selectedDate.day)
					+ "日"
					+ " , "
					+ LunarCalendarUtil.getWeekDayShort(selectedDate);
		}

		if (dateText != null && text != null) {
			dateText.setText(text);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_clear:
				dismiss();
				break;
		}
	}

	public DateInfo getSelectedDate() {
		return selectedDate;
	}

	public void setSelectedDate(DateInfo date) {
		selectedDate = new DateInfo(date);
		syncWheels();
	}

	/**
	 * Only the field changes; the wheels and text keep their old state until setSelectedDate or a
	 * scroll.
	 */
	public void resetToToday() {
		selectedDate = LunarCalendarUtil.today();
	}

	/**
	 * The year and month wheels move first, so updateDayWheel sizes the day wheel for the new
	 * month before the day is placed.
	 */
	private void syncWheels() {
		if (yearWheel != null) {
			yearWheel.setCurrentItem(selectedDate.getYear() - 1900, false);
		}
		if (monthWheel != null) {
			monthWheel.setCurrentItem(selectedDate.getMonth() - 1, false);
		}
		if (dayWheel != null && mode != 1) {
			updateDayWheel();
			dayWheel.setCurrentItem(selectedDate.getDay() - 1, false);
		}

		updateDateText();
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		// The wheel id picks which field to set; a year or month change resizes the day wheel
		// before the text refreshes.
		switch (wheel.getId()) {
			case R.id.year:
				selectedDate.setYear(wheel.getCurrentItem() + 1900);
				updateDayWheel();
				updateDateText();
				break;

			case R.id.month:
				selectedDate.setMonth(wheel.getCurrentItem() + 1);
				updateDayWheel();
				updateDateText();
				break;

			case R.id.day:
				selectedDate.setDay(wheel.getCurrentItem() + 1);
				updateDateText();
				break;

			default:
				break;
		}
	}
}
