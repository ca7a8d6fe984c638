package com.nd.yuanweather.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.CheckBox;

import com.nd.yuanweather.R;
import com.ralrazo.CommData.DateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import thirdParty.WheelView.WheelView;

/** The almanac's day picker: its wheels pick a solar day, or a lunar day that comes back solar. */
@RunWith(RobolectricTestRunner.class)
public class DatePickerPopupTest {

	private static DatePickerPopup picker() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DatePickerPopup popup = DatePickerPopup.create(activity, R.layout.date_picker, 2049);
		popup.setSelectedDate(new DateInfo(2024, 2, 10));
		return popup;
	}

	private static WheelView dayWheel(DatePickerPopup popup) {
		return (WheelView) popup.getContentView().findViewById(R.id.wheel_picker_day);
	}

	@Test
	public void turningTheSolarDayWheelPicksThatDay() {
		DatePickerPopup popup = picker();
		dayWheel(popup).setCurrentItem(14);

		DateInfo date = popup.getSelectedDate();
		assertEquals(2024, date.year);
		assertEquals(2, date.month);
		assertEquals(15, date.day);
	}

	@Test
	public void aLunarDayPickedOnTheWheelsComesBackAsItsSolarDate() {
		DatePickerPopup popup = picker();
		// 2024-02-10 is the first day of the first lunar month; the wheels now show it
		((CheckBox) popup.getContentView().findViewById(R.id.cb_lunar)).setChecked(true);
		assertEquals(0, dayWheel(popup).getCurrentItem());

		// the second lunar day is the next solar day
		dayWheel(popup).setCurrentItem(1);

		DateInfo date = popup.getSelectedDate();
		assertEquals(2024, date.year);
		assertEquals(2, date.month);
		assertEquals(11, date.day);
	}
}
