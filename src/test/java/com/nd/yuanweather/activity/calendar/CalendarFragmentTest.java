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

import server.CalendarModule;
import server.ReplacementServer;

/** The month calendar opens on the current month: today is among its day cells, shown as weeks in the window. */
@RunWith(RobolectricTestRunner.class)
public class CalendarFragmentTest {

	@Before
	public void online() {
		com.nd.yuanweather.activity.weather.StartTest.online();
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void opensOnTheCurrentMonth() {
		CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class).setup().visible().get();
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

		// the month shows as weeks of seven days inside the window, under weekday labels
		android.widget.GridView grid = (android.widget.GridView) activity.findViewById(com.nd.yuanweather.R.id.day_grid);
		android.view.View first = grid.getChildAt(0), nextWeek = grid.getChildAt(7);
		assertTrue(first.getWidth() > 0 && first.getWidth() * 7 <= grid.getWidth());
		assertTrue(nextWeek.getLeft() == first.getLeft() && nextWeek.getTop() >= first.getBottom());
		int[] at = new int[2];
		grid.getChildAt(month.getCount() - 1).getLocationInWindow(at);
		assertTrue(at[1] + first.getHeight() <= activity.getWindow().getDecorView().getHeight());
		assertTrue(((android.widget.TextView) activity.findViewById(com.nd.yuanweather.R.id.label_mon)).getText().length() > 0);
	}

	/** Job 11: the holidays the calendar fetches from the server and the days with a schedule are marked on their cells. */
	@Test
	public void holidaysAndScheduledDaysAreMarked() throws Exception {
		final int year = com.nd.calendar.util.LunarCalendarUtil.today().year;
		ReplacementServer server = ReplacementServer.start();
		try {
			CalendarModule.install(server);
			android.content.Intent add = new android.content.Intent(RuntimeEnvironment.getApplication(), AddScheduleAty.class).putExtra("date", year + "-10-20");
			AddScheduleAty adder = Robolectric.buildActivity(AddScheduleAty.class, add).setup().get();
			((android.widget.EditText) adder.findViewById(com.nd.yuanweather.R.id.name)).setText("年会");
			adder.findViewById(com.nd.yuanweather.R.id.save).performClick();

			CalendarFragment.setPendingDate(new com.ralrazo.CommData.DateInfo(year, 10, 15)); // as the weather page's date opens it
			CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			// the calendar asks the update service for the holidays; the service runs as started
			for (android.content.Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); started != null;
					started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
				if (started.getIntExtra("type", 0) == 6) {
					Robolectric.buildService(com.nd.yuanweather.service.UpdateWeatherService.class, started).create().startCommand(0, 1);
				}
			}
			CalendarFragment fragment = (CalendarFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
			com.ralrazo.CommData.CalDateInfo[] days = new com.ralrazo.CommData.CalDateInfo[32];
			// the month on screen: its marks are filled by the adapter's worker threads
			for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end
					&& !(days[7] != null && days[7].getHolidayInfo() != null && days[20].isHasTask()); Thread.sleep(50)) {
				shadowOf(Looper.getMainLooper()).idle();
				com.nd.yuanweather.adapter.CalendarAdapter month = fragment.gridAdapters[fragment.currentIndex];
				for (int i = 0; i < month.getCount(); i++) {
					com.ralrazo.CommData.CalDateInfo day = (com.ralrazo.CommData.CalDateInfo) month.getDate(i);
					if (day.year == year && day.month == 10 && day.day > 0) {
						days[day.day] = day;
					}
				}
			}
			assertTrue(days[20].isHasTask());
			assertTrue(!days[21].isHasTask());
			// National Day week (1-7 October) is marked as days off; the days after it are not
			for (int d = 1; d <= 7; d++) {
				assertTrue(d + "", days[d].getHolidayInfo() != null && days[d].getHolidayInfo().getRest() == 1);
			}
			assertTrue(days[15].getHolidayInfo() == null);
		} finally {
			server.stop();
		}
	}
}
