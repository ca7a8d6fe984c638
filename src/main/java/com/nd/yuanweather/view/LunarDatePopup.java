/*
 * Pops up a date-and-hour picker whose wheels a CalendarPickerHelper drives; the helper reports
 * changes through onDateChanged. selectedDate is kept in solar form, and the lunar check box only
 * switches the helper between showing it as solar (mode 0) and as lunar (mode 1). The hour is
 * kept, mapped through UpdateHelper. The display shows the hour name plus a full lunar line.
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
import com.nd.yuanweather.activity.UpdateHelper;

public class LunarDatePopup extends PopupWindow implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, DateChangeListener {
	private Button okButton;
	private Button clearButton;
	private View rootView;
	private CheckBox lunarCheckBox;
	private TextView dateText;
	private TextView lunarText;
	private int mode;
	private CalendarPickerHelper wheelHelper;
	private DateInfo selectedDate;

	public LunarDatePopup(View rootView, int width, int height, boolean focusable, int mode) {
		super(rootView, width, height, focusable);
		this.rootView = rootView;
		this.mode = mode;

		initViews();
		initDate();
	}

	/**
	 * Inflates the layout with no parent, at full width and content height, and makes the popup
	 * focusable after construction.
	 */
	public static LunarDatePopup create(Context context, int layg, int mode) {
		View view = LayoutInflater.from(context).inflate(layg, null, false);
		LunarDatePopup popup = new LunarDatePopup(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false, mode);
		popup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
		popup.setFocusable(true);
		popup.setAnimationStyle(R.style.alarm_popup_style);
		return popup;
	}

	void initDate() {
		selectedDate = LunarCalendarUtil.today();
	}

	void initViews() {
		okButton = (Button) rootView.findViewById(R.id.btn_ok);
		clearButton = (Button) rootView.findViewById(R.id.btn_clear);
		lunarCheckBox = (CheckBox) rootView.findViewById(R.id.cb_lunar);
		dateText = (TextView)rootView.findViewById(R.id.tv_date);
		lunarText = (TextView)rootView.findViewById(R.id.tv_date2);

		okButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		lunarCheckBox.setOnCheckedChangeListener(this);

		// Built before initDate, so selectedDate is still null while the helper is constructed.
		wheelHelper = new CalendarPickerHelper(rootView.getContext(), rootView, this, mode);
	}

	@Override
	public void onClick(View view) {
		// Only the clear button dismisses the popup; OK clicks reach here and do nothing.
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
	 * The wheels are shown in solar mode (0). Unchecking the lunar box fires onCheckedChanged only
	 * if it was checked, so the direct setDate call covers the already-unchecked case. The date
	 * line shows the date.
	 */
	public void setSelectedDate(DateInfo date) {
		selectedDate = new DateInfo(date);
		wheelHelper.setDate(0, selectedDate);
		lunarCheckBox.setChecked(false);
		updateDateText();
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		// The helper gets the lunar conversion, but selectedDate itself stays solar.
		if (isChecked) {
			DateInfo lunar = LunarCalendarUtil.getInstance().getLunar(selectedDate);
			wheelHelper.setDate(1, lunar);
		} else {
			wheelHelper.setDate(0, selectedDate);
		}
	}

	// mode 0：公历日期；mode 1：农历日期
	@Override
	public void onDateChanged(int mode, DateInfo date) {
		// Null dates and other modes are ignored. Mode 0 edits selectedDate in place, so a
		// reference from getSelectedDate follows the change. Mode 1 replaces selectedDate with the
		// converted solar date, then sets its hour from the incoming date through getHourValue.
		if (date != null) {
			LunarCalendarUtil calu = LunarCalendarUtil.getInstance();
			switch (mode) {
				case 0:
					selectedDate.setYear(date.getYear());
					selectedDate.setMonth(date.getMonth());
					selectedDate.setDay(date.getDay());
					selectedDate.setHour(UpdateHelper.getHourValue(getContentView().getContext(), date.getHour()));
					updateDateText();
					break;

				case 1:
					selectedDate = calu.getSolarDate(date);
					selectedDate.setHour(UpdateHelper.getHourValue(getContentView().getContext(), date.getHour()));
					updateDateText();
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Both text views are filled only when tv_date exists. The first gets year年month月day日 without
	 * zero padding, plus the hour name; the second gets the full lunar text.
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
					+ UpdateHelper.getHourName(getContentView().getContext(), selectedDate.getHour());

			dateText.setText(text);
			lunarText.setText(LunarCalendarUtil.getInstance().getFullLunarText(selectedDate));
		}
	}

}
