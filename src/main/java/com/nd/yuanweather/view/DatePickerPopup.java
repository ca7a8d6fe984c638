/*
 * Pops up a date picker whose wheels a CalendarPickerHelper drives; the helper reports changes
 * back through onDateChanged. The popup keeps the choice in selectedDate in solar form. The lunar
 * check box only switches the helper between showing that date as solar (mode 0) and as lunar
 * (mode 1). Each handled change is written to the tv_date text line.
 */
package com.nd.yuanweather.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.yuanweather.R;

public class DatePickerPopup extends PopupWindow implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, DateChangeListener {
	private Button okButton;
	private Button clearButton;
	private View rootView;
	private CheckBox lunarCheckBox;
	private TextView dateText;
	private int mode;
	private CalendarPickerHelper pickerHelper;
	private DateInfo selectedDate;

	public DatePickerPopup(View rootView, int width, int height, boolean focusable, int mode) {
		super(rootView, width, height, focusable);
		this.rootView = rootView;
		this.mode = mode;

		initViews();
		initDate();
	}

	/**
	 * Inflates the layout without a parent and sizes the popup to full width by content height. It
	 * is made focusable after construction.
	 */
	public static DatePickerPopup create(Context context, int layg, int mode) {
		View view = LayoutInflater.from(context).inflate(layg, null, false);
		DatePickerPopup popup = new DatePickerPopup(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false, mode);
		popup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
		popup.setFocusable(true);
		popup.setAnimationStyle(R.style.alarm_popup_style);
		return popup;
	}

	/**
	 * Same as the three-argument form, but with a fixed mode value.
	 */
	public static DatePickerPopup create(Context context, int layg) {
		return create(context, layg, 2099);
	}

	void initDate() {
		selectedDate = LunarCalendarUtil.today();
	}

	void initViews() {
		okButton = (Button) rootView.findViewById(R.id.btn_ok);
		clearButton = (Button) rootView.findViewById(R.id.btn_clear);
		lunarCheckBox = (CheckBox) rootView.findViewById(R.id.cb_lunar);
		dateText = (TextView)rootView.findViewById(R.id.tv_date);

		okButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		lunarCheckBox.setOnCheckedChangeListener(this);

		// The helper is built before initDate runs, so selectedDate is still null at this point.
		pickerHelper = new CalendarPickerHelper(rootView.getContext(), rootView, this, mode);
	}

	@Override
	public void onClick(View view) {
		// Only the clear button acts, and it dismisses the popup; clicks on the OK button arrive
		// here and do nothing.
		switch (view.getId()) {
			case R.id.btn_clear:
				dismiss();
				break;
		}
	}

	public DateInfo getSelectedDate() {
		return selectedDate;
	}

	/**
	 * Shows the wheels in solar mode; unchecking the box also triggers onCheckedChanged when it
	 * was checked.
	 */
	public void setSelectedDate(DateInfo date) {
		selectedDate = new DateInfo(date);
		pickerHelper.setDate(0, selectedDate);
		lunarCheckBox.setChecked(false);
		updateDateText();
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		// selectedDate stays solar in both branches; only its lunar conversion is handed to the
		// helper.
		if (isChecked) {
			DateInfo lunar = LunarCalendarUtil.getInstance().getLunar(selectedDate);
			pickerHelper.setDate(1, lunar);
		} else {
			pickerHelper.setDate(0, selectedDate);
		}
	}

	// mode 0：公历日期；mode 1：农历日期
	@Override
	public void onDateChanged(int mode, DateInfo date) {
		// A null date, or a mode other than 0 or 1, changes nothing. Mode 0 edits selectedDate in
		// place and clears the hour, so a reference taken from getSelectedDate sees the edit. Mode
		// 1 replaces selectedDate with a new solar date.
		if (date != null) {
			LunarCalendarUtil calu = LunarCalendarUtil.getInstance();
			switch (mode) {
				case 0:
					selectedDate.setYear(date.getYear());
					selectedDate.setMonth(date.getMonth());
					selectedDate.setDay(date.getDay());
					selectedDate.setHour(0);
					updateDateText();
					break;

				case 1:
					selectedDate = calu.getSolarDate(date);
					updateDateText();
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Numbers are not zero-padded, so month 3 prints as 3, and the short weekday follows.
	 */
	void updateDateText() {
		if (dateText != null) {
			String text = Integer.toString(selectedDate.year)
					+ "年"
					+ Integer.toString(selectedDate.month)
					+ "月"
					+ Integer.toString(selectedDate.day)
					+ "日"
					+ " , "
					+ LunarCalendarUtil.getWeekDayShort(selectedDate);

			dateText.setText(text);
		}
	}

}
