package com.nd.yuanweather.activity.calendar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;


import java.util.Calendar;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The month calendar opens on the current month: today is among its day cells. */
@RunWith(RobolectricTestRunner.class)
public class CalendarFragmentTest {

	@Before
	public void online() {
		com.nd.yuanweather.activity.weather.StartTest.online();
	}

	@Test
	public void opensOnTheCurrentMonth() {
		CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		CalendarFragment fragment = (CalendarFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
		com.nd.yuanweather.adapter.CalendarAdapter month = fragment.gridAdapters[0];
		Calendar today = Calendar.getInstance();
		boolean found = false;
		for (int i = 0; i < month.getCount(); i++) {
			com.ralrazo.CommData.DateInfo day = month.getDate(i);
			found |= day.year == today.get(Calendar.YEAR) && day.month == today.get(Calendar.MONTH) + 1
					&& day.day == today.get(Calendar.DAY_OF_MONTH);
		}
		assertTrue(month.getCount() >= 28);
		assertTrue(found);
	}
}
