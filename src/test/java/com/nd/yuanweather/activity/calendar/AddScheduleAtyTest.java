/*
 * A schedule is added on 2030-05-20 through the screen's controls: a save with no name must leave
 * the screen open, and a named save with two reminders and a monthly repeat must finish it. The
 * stored schedule is then read back through ScheduleManager for that day and for the same day of
 * the next month.
 */
package com.nd.yuanweather.activity.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.nd.todo.task.entity.Schedule;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.ScheduleManager;

import java.util.ArrayList;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Add a schedule on a day: it is stored with its reminders and its monthly repeat and listed on that day and the same day of the next month; no name, no schedule. */
@RunWith(RobolectricTestRunner.class)
public class AddScheduleAtyTest {

	@Before
	public void online() {
		com.nd.yuanweather.activity.weather.StartTest.online();
	}

	@Test
	public void aNamedScheduleIsStoredOnItsDay() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddScheduleAty.class).putExtra("date", "2030-05-20");
		AddScheduleAty activity = Robolectric.buildActivity(AddScheduleAty.class, intent).setup().get();

		// With the name still empty, save must not close the screen; this is the no-name case.
		activity.findViewById(R.id.save).performClick();
		assertFalse(activity.isFinishing());

		((EditText) activity.findViewById(R.id.name)).setText("体检");
		// The reminders are set on the activity's schedule directly, with the text labels turned
		// into minute values by ScheduleManager; 30 minutes and 1 hour give 30 and 60.
		activity.schedule.remind = ScheduleManager.toMinuteValues(activity, "30 minutes early,1 hour early");
		activity.findViewById(R.id.repeat_linear).performClick();
		// The repeat choices open in a popup window, so the monthly option is clicked inside the
		// latest popup the application shows.
		org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.monthly).performClick();
		activity.findViewById(R.id.save).performClick();
		assertTrue(activity.isFinishing());

		ArrayList<Schedule> day = ScheduleManager.getInstance().getSchedulesWithTasks(activity, "2030-05-20");
		assertEquals(1, day.size());
		assertEquals("体检", day.get(0).name);
		// Brackets are stripped so the check passes whether the stored reminder list is written
		// with or without them.
		assertEquals("30,60", day.get(0).remind.replace("[", "").replace("]", ""));
		// The monthly choice is expected to be stored as repeat type 3.
		assertEquals(3, day.get(0).repeat_type);
		// The monthly repeat makes the same schedule show up on 2030-06-20, both in the day's list
		// and in the has-schedules check.
		assertEquals(1, ScheduleManager.getInstance().getSchedulesWithTasks(activity, "2030-06-20").size());
		assertTrue(ScheduleManager.getInstance().hasSchedulesOn(activity, "2030-06-20"));
	}
}
