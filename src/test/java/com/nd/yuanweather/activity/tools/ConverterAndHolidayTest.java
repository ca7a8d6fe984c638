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

/** Job 13 (from the tools page): a Gregorian date converts to its lunar date; a year's holidays are listed by date. */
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
	}

	@Test
	public void holidaysOfAYearAreListedInDateOrder() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UIHolidayDetailAty.class).putExtra("year", 2014);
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
