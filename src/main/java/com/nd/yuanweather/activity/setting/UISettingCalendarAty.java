/*
 * Edits calendar display preferences in ConfigHelper: week display on or off, zodiac display on or
 * off, one of three single-holiday choices, and three independent holiday toggles. Stored values
 * are loaded into the checkboxes on create without being written back. Each later tap commits its
 * key at once and sets a changed flag. On pause a set flag triggers one widget refresh and is
 * cleared, so several taps cost one refresh. Leaving with back reports the chosen options as
 * statistics events.
 */
package com.nd.yuanweather.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.nd.calendar.common.ConfigHelper;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseSettingActivity;
import com.nd.yuanweather.appwidget.helper.WidgetHelper;

/**
 * 日历设置界面
 */
public class UISettingCalendarAty extends BaseSettingActivity implements
		View.OnClickListener {

	private CheckBox weekOnCheck, weekOffCheck;

	private CheckBox zodiacOnCheck, zodiacOffCheck;

	private CheckBox solarTermCheck, lunarHolidayCheck, gregorianHolidayCheck;

	private CheckBox solarTermSingleCheck, lunarSingleCheck,
			gregorianSingleCheck;
	ConfigHelper settings;

	private boolean changed;

	/**
	 * Every id here gets this screen as its click listener and is cast to ViewGroup, so each must
	 * be a ViewGroup in the layout.
	 */
	final int[] itemIds = { R.id.weekOffArea, R.id.weekOnArea,
			R.id.zodiacOnArea, R.id.zodiacOffArea, R.id.solarTermArea,
			R.id.lunarHolidayArea, R.id.gregorianHolidayArea,
			R.id.solarTermSingleArea, R.id.lunarSingleArea,
			R.id.gregorianSingleArea };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_aty_calendar);

		for (int i = 0; i < itemIds.length; ++i) {
			((ViewGroup) findViewById(itemIds[i])).setOnClickListener(this);
		}

		weekOnCheck = (CheckBox) findViewById(R.id.weekOnCheck);
		weekOffCheck = (CheckBox) findViewById(R.id.weekOffCheck);
		zodiacOnCheck = (CheckBox) findViewById(R.id.zodiacOnCheck);
		zodiacOffCheck = (CheckBox) findViewById(R.id.zodiacOffCheck);
		solarTermCheck = (CheckBox) findViewById(R.id.solarTermCheck);
		lunarHolidayCheck = (CheckBox) findViewById(R.id.lunarHolidayCheck);
		gregorianHolidayCheck = (CheckBox) findViewById(R.id.gregorianHolidayCheck);
		solarTermSingleCheck = (CheckBox) findViewById(R.id.solarTermSingleCheck);
		lunarSingleCheck = (CheckBox) findViewById(R.id.lunarSingleCheck);
		gregorianSingleCheck = (CheckBox) findViewById(R.id.gregorianSingleCheck);

		getActionBarHeight();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (changed) {
			WidgetHelper.refreshWeatherWidgets(getApplicationContext(), 101);
			changed = false;
		}
	}

	/**
	 * Loads stored values with apply false, so nothing is committed and changed stays false.
	 * Defaults are Week false, ShengXiao true, jieriSingle 1, and true for all three holiday
	 * toggles.
	 */
	void getActionBarHeight() {
		settings = ConfigHelper.getInstance(this);
		boolean displayOne = settings.getBoolean("Week", false);
		boolean displayTwo = settings.getBoolean("ShengXiao", true);
		int single = settings.getInt("jieriSingle", 1);
		setWeekDisplay(displayOne, false);
		setZodiacDisplay(displayTwo, false);
		setSingleHoliday(single, false);
		boolean enable = settings.getBoolean("jieriYouXianJQ", true);
		solarTermCheck.setChecked(enable);
		enable = settings.getBoolean("jieriYouXianNL", true);
		lunarHolidayCheck.setChecked(enable);
		enable = settings.getBoolean("jieriYouXianXL", true);
		gregorianHolidayCheck.setChecked(enable);
	}

	/**
	 * Checks exactly one box of the on/off pair; with apply true it also commits the Week key and
	 * marks the page changed.
	 */
	private void setWeekDisplay(boolean display, boolean apply) {
		weekOnCheck.setChecked(display);
		weekOffCheck.setChecked(!display);
		if (apply) {
			settings.putBoolean("Week", display);
			settings.commit();
			changed = true;
		}
	}

	private void setZodiacDisplay(boolean display, boolean apply) {
		zodiacOnCheck.setChecked(display);
		zodiacOffCheck.setChecked(!display);
		if (apply) {
			settings.putBoolean("ShengXiao", display);
			settings.commit();
			changed = true;
		}
	}

	/**
	 * Checks the box whose index matches v: 0 solar term, 1 lunar, 2 Gregorian. Any other value
	 * leaves all three unchecked, and with apply true that value is still committed as it is.
	 */
	private void setSingleHoliday(int v, boolean apply) {
		solarTermSingleCheck.setChecked(v == 0);
		lunarSingleCheck.setChecked(v == 1);
		gregorianSingleCheck.setChecked(v == 2);
		if (apply) {
			settings.putInt("jieriSingle", v);
			settings.commit();
			changed = true;
		}
	}

	/**
	 * Flips one holiday toggle from its checkbox's current state and stores the new value; an
	 * index outside 0 to 2 returns before the commit and leaves changed unset. For example, with
	 * solarTermCheck checked, toggleHoliday(0) unchecks it and commits jieriYouXianJQ as false.
	 */
	private void toggleHoliday(int v) {
		if (v == 0) {
			boolean enable = !solarTermCheck.isChecked();
			solarTermCheck.setChecked(enable);
			settings.putBoolean("jieriYouXianJQ", enable);
		} else if (v == 1) {
			boolean enable = !lunarHolidayCheck.isChecked();
			lunarHolidayCheck.setChecked(enable);
			settings.putBoolean("jieriYouXianNL", enable);
		} else if (v == 2) {
			boolean enable = !gregorianHolidayCheck.isChecked();
			gregorianHolidayCheck.setChecked(enable);
			settings.putBoolean("jieriYouXianXL", enable);
		} else {
			return;
		}
		settings.commit();
		changed = true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Events are reported after the back handling has started; only back presses report, so
		// leaving the page any other way sends nothing.
		saveChanges();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.weekOnArea:
		case R.id.weekOffArea:
			setWeekDisplay(id == R.id.weekOnArea, true);
			break;
		case R.id.zodiacOnArea:
		case R.id.zodiacOffArea:
			setZodiacDisplay(id == R.id.zodiacOnArea, true);
			break;
		case R.id.solarTermArea:
			toggleHoliday(0);
			break;
		case R.id.lunarHolidayArea:
			toggleHoliday(1);
			break;
		case R.id.gregorianHolidayArea:
			toggleHoliday(2);
			break;
		case R.id.lunarSingleArea:
			setSingleHoliday(1, true);
			break;
		case R.id.solarTermSingleArea:
			setSingleHoliday(0, true);
			break;
		case R.id.gregorianSingleArea:
			setSingleHoliday(2, true);
			break;
		}
	}

	/**
	 * Reports one event per checked box. Each on/off pair is always set as complements, so each
	 * pair yields one event, plus at most one for the single-holiday choice. The three holiday
	 * toggles are not reported.
	 */
	private void saveChanges() {
		if (weekOnCheck.isChecked()) {
			reportEventS("w1st_7");
		}
		if (weekOffCheck.isChecked()) {
			reportEventS("w1st_1");
		}
		if (zodiacOnCheck.isChecked()) {
			reportEventS("bg_sx");
		}
		if (zodiacOffCheck.isChecked()) {
			reportEventS("bg_mth");
		}
		if (solarTermSingleCheck.isChecked()) {
			reportEventS("1st_jqi");
		}
		if (lunarSingleCheck.isChecked()) {
			reportEventS("1st_nli");
		}
		if (gregorianSingleCheck.isChecked()) {
			reportEventS("1st_gli");
		}
	}
}
