/*
 * Pops up a single wheel for choosing a year from 1900 up to the current year, and keeps the
 * choice in a DateInfo. The constructor looks up the views, then starts the selection at today and
 * fills the wheel. The popup registers itself as both the click listener and the scroll listener.
 * A year maps to a wheel item by subtracting 1900 and back by adding 1900, so the wheel and
 * selectedDate stay in step through that offset.
 */
package com.nd.yuanweather.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ralrazo.CommData.DateInfo;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.yuanweather.R;

import thirdParty.WheelView.WheelView;

public class DatePickerPopup2 extends PopupWindow implements OnClickListener, thirdParty.WheelView.OnWheelScrollListener {

	/**
	 * This is the instance that getSelectedDate returns, and wheel scrolling changes its year in
	 * place.
	 */
	private DateInfo selectedDate;
	
	private WheelView yearWheel;
	private View thisView;
	private Button cancelButton;
	private Button resetButton;
	private Button titleButton;
	
	/**
	 * Inflates the date picker layout without a parent and wraps it in a new popup.
	 */
	public static DatePickerPopup2 create(Context context, int width, int height, boolean focusable) {
		View view = LayoutInflater.from(context).inflate(R.layout.datepicker_alt, null);
		DatePickerPopup2 popup = new DatePickerPopup2(view, width, height, focusable);
		
		return popup;
	}
	
	public DatePickerPopup2(View popupWindow, int width, int height,
			boolean focusable) {
		super(popupWindow, width, height, focusable);
		thisView = popupWindow;
		// findViews must run before setup, because populateYears hands yearWheel to setupWheel.
		findViews();
		setup();
	}
	
	void setup() {
		selectedDate = LunarCalendarUtil.today();
		
		populateYears();
	}
	
	void findViews() {
		yearWheel = (WheelView) thisView.findViewById(R.id.wheel_picker_year);
		titleButton = (Button) thisView.findViewById(R.id.btn_year_month);
		cancelButton = (Button) thisView.findViewById(R.id.btn_cancel);
		resetButton = (Button) thisView.findViewById(R.id.btn_reset);
		
		
		resetButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
	

	void populateYears() {
		// The last item is today's year, taken from the selectedDate that setup has just set.
		setupWheel(yearWheel, 1900, selectedDate.year, false);
	}
	
	thirdParty.WheelView.NumericWheelAdapter setupWheel(WheelView wheel, int start, int end, boolean cycle) {
		// Items run from start to end inclusive and are formatted with at least two digits.
		thirdParty.WheelView.NumericWheelAdapter numberAdapter = new thirdParty.WheelView.NumericWheelAdapter(thisView.getContext(), start, end, "%02d");
		numberAdapter.setTextColor(Color.BLACK);
		wheel.setViewAdapter(numberAdapter);
		wheel.setCyclic(cycle);
		wheel.setVisibleItems(3);
		// Each wheel set up here reports the end of a scroll to this popup.
		wheel.addScrollingListener(this);
		wheel.setScaleRatio(0.1f);
		return numberAdapter;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			this.dismiss();
			break;
		case R.id.btn_reset:
			resetToToday();
			// resetToToday only replaces the date, so the wheel is moved here to match it.
			syncYearWheel();
			break;
			
		}
	}

	/**
	 * Returns the held object itself, not a copy.
	 */
	public DateInfo getSelectedDate() {
		return selectedDate;
	}

	public void setSelectedDate(DateInfo selectedDate) {
		// Keeps its own DateInfo built from the argument, then moves the wheel to that year.
		this.selectedDate = new DateInfo(selectedDate);
		syncYearWheel();
	}
	
	public void resetToToday() {
		this.selectedDate = LunarCalendarUtil.today();
	}
	
	private void syncYearWheel() {
		if (yearWheel != null) {
			// For example, the year 2000 gives item 100.
			int idx = selectedDate.getYear() - 1900;
			yearWheel.setCurrentItem(idx, false);
		}
	}
	
	@Override
	public void onScrollingStarted(WheelView wheel) {
		
	}

	/** wheel listener callback: stores the year picked on the year wheel */
	@Override
	public void onScrollingFinished(WheelView wheel) {
		switch (wheel.getId()) {
		case R.id.wheel_picker_year:
			// Inverse of syncYearWheel: item 100 becomes the year 2000.
			int year = wheel.getCurrentItem() + 1900;
			selectedDate.setYear(year);
			break;
		}
	}

}
