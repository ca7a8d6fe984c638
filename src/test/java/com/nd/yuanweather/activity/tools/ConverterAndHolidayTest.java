package com.nd.yuanweather.activity.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.adapter.TableRowAdapter;
import com.ralrazo.CommData.DateInfo;
import com.nd.yuanweather.adapter.TableRowData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 13 (from the tools page): a Gregorian date converts to its lunar date; a holiday of a picked year shows its date, and all of that year's are listed by date. */
@RunWith(RobolectricTestRunner.class)
public class ConverterAndHolidayTest {

	public static void waitUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newYearsDayOf2014ConvertsToTheFirstOfTheFirstLunarMonth() throws Exception {
		ToolActivity tools = Robolectric.buildActivity(ToolActivity.class).setup().get();
		tools.findViewById(R.id.view_cvt).performClick();
		Intent converter = shadowOf(tools).getNextStartedActivity();
		assertEquals(UIGregorianLunarSwitchAty.class.getName(), converter.getComponent().getClassName());
		final UIGregorianLunarSwitchAty activity = Robolectric.buildActivity(UIGregorianLunarSwitchAty.class, converter).setup().get();
		activity.onDateChanged(0, new DateInfo(2014, 1, 31));
		final TextView lunar = (TextView) activity.findViewById(R.id.lunar_date);
		waitUntil(() -> lunar.getText().toString().contains("2014"));
		assertTrue(lunar.getText().toString(), lunar.getText().toString().contains("初一"));
		assertEquals(2014, activity.lunarDate.getYear());
		assertEquals(1, activity.lunarDate.getMonth());
		assertEquals(1, activity.lunarDate.getDay());
		// the lunar date reads with its month: 1999-10-01 is the 22nd of the eighth month
		activity.onDateChanged(0, new DateInfo(1999, 10, 1));
		waitUntil(() -> lunar.getText().toString().contains("1999"));
		assertTrue(lunar.getText().toString(), lunar.getText().toString().endsWith("八月廿二"));
	}

	/** A leap month on the lunar wheels, turned to a year without one, stays on its month: the wheels and the result show the same date. */
	@Test
	public void aLeapMonthTurnedToAYearWithoutOneShowsItsMonth() throws Exception {
		ToolActivity tools = Robolectric.buildActivity(ToolActivity.class).setup().get();
		tools.findViewById(R.id.view_cvt).performClick();
		final UIGregorianLunarSwitchAty activity = Robolectric.buildActivity(UIGregorianLunarSwitchAty.class, shadowOf(tools).getNextStartedActivity()).setup().visible().get();
		// 2023-04-01 is the 11th of the leap second month
		activity.onDateChanged(0, new DateInfo(2023, 4, 1));
		final TextView lunar = (TextView) activity.findViewById(R.id.lunar_date);
		waitUntil(() -> lunar.getText().toString().contains("2023"));
		assertTrue(activity.lunarDate.isRunYue);
		activity.findViewById(R.id.type_lunar).performClick();
		thirdParty.WheelView.WheelView years = (thirdParty.WheelView.WheelView) activity.findViewById(R.id.wheel_picker_year);
		thirdParty.WheelView.WheelView months = (thirdParty.WheelView.WheelView) activity.findViewById(R.id.wheel_picker_month);
		assertEquals(2, months.getCurrentItem()); // 正月, 二月, 闰二月

		// the year wheel a row on: 2024 has no leap month, so its second month, the 11th (2024-03-20)
		turnTo(years, years.getCurrentItem() + 1);
		waitUntil(() -> lunar.getText().toString().contains("2024"));
		assertEquals(1, months.getCurrentItem());
		assertEquals(false, activity.lunarDate.isRunYue);
		assertTrue(lunar.getText().toString(), lunar.getText().toString().contains("3月20日"));
	}

	/** Taps a picker wheel one row at a time until it stands at the given row. */
	static void turnTo(thirdParty.WheelView.WheelView wheel, int row) {
		for (int i = 0; i < 20 && wheel.getCurrentItem() != row; i++) {
			float y = wheel.getHeight() / 2f + (wheel.getCurrentItem() < row ? 1 : -1) * wheel.getHeight() / 3f;
			long t = android.os.SystemClock.uptimeMillis();
			wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, y, 0));
			wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 10, y, 0));
		}
	}

	@Test
	public void holidaysOfAYearAreListedInDateOrder() throws Exception {
		ToolActivity tools = Robolectric.buildActivity(ToolActivity.class).setup().get();
		tools.findViewById(R.id.view_hol).performClick();
		UIHolidayQueryAty query = Robolectric.buildActivity(UIHolidayQueryAty.class, shadowOf(tools).getNextStartedActivity()).setup().visible().get();
		// the year picker turned to 2014, then the query of its 春节
		query.findViewById(R.id.year_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		android.view.View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		int[] wheels = { R.id.hour_picker_id, R.id.minute_picker_id, R.id.hour_picker2_id, R.id.minute_picker2_id };
		int[] digits = { 2, 0, 1, 4 };
		for (int i = 0; i < 4; i++) {
			turnTo((thirdParty.WheelView.WheelView) picker.findViewById(wheels[i]), digits[i]);
		}
		picker.findViewById(R.id.btnOk).performClick();
		assertEquals("2014", ((TextView) query.findViewById(R.id.year_button)).getText().toString());
		query.findViewById(R.id.query_button).performClick();
		assertEquals("春节", ((TextView) query.findViewById(R.id.result_title5)).getText().toString());
		assertTrue(((TextView) query.findViewById(R.id.result_gregorian_date5)).getText().toString().startsWith("2014-01-31"));
		// all festivals of that year open as a list
		query.findViewById(R.id.holiday_button).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnFestivalAll).performClick();
		query.findViewById(R.id.query_button).performClick();
		Intent intent = shadowOf(query).getNextStartedActivity();
		assertEquals(2014, intent.getIntExtra("year", 0));
		final UIHolidayDetailAty activity = Robolectric.buildActivity(UIHolidayDetailAty.class, intent).setup().get();
		waitUntil(() -> activity.holidayList.getAdapter() != null);
		TableRowAdapter adapter = activity.holidayAdapter;
		assertTrue(adapter.getCount() > 20);
		String previous = "";
		boolean springFestival = false;
		for (int i = 0; i < adapter.getCount(); i++) {
			TableRowData row = (TableRowData) adapter.getItem(i);
			assertTrue(row.key.compareTo(previous) >= 0);
			previous = row.key;
			springFestival |= row.key.equals("2014-01-31");
		}
		assertTrue(springFestival);
		assertEquals(adapter, activity.holidayList.getAdapter());
	}
}
