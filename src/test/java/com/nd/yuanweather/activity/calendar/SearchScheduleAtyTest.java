package com.nd.yuanweather.activity.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.tools.ConverterAndHolidayTest;
import com.nd.yuanweather.business.ScheduleManager;
import com.nd.calendar.util.LunarCalendarUtil;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Job 12, from the calendar's search button: the year's days with schedules are listed, a keyword finds
 * only the schedules that hold it, and one deleted from the found list is gone when the list shows again.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchScheduleAtyTest {

	private static void add(String date, String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddScheduleAty.class).putExtra("date", date);
		AddScheduleAty adder = Robolectric.buildActivity(AddScheduleAty.class, intent).setup().get();
		((EditText) adder.findViewById(R.id.name)).setText(name);
		adder.findViewById(R.id.save).performClick();
	}

	@Test
	public void listSearchAndDeleteAFoundSchedule() throws Exception {
		int year = LunarCalendarUtil.today().year;
		add(year + "-03-08", "牙医复诊");
		add(year + "-09-01", "缴物业费");

		CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class).setup().get();
		calendar.getSupportActionBar().getCustomView().findViewById(R.id.calendar_search).performClick();
		Intent open = shadowOf(calendar).getNextStartedActivity();
		assertEquals(SearchScheduleAty.class.getName(), open.getComponent().getClassName());
		ActivityController<SearchScheduleAty> controller = Robolectric.buildActivity(SearchScheduleAty.class, open).setup();
		final SearchScheduleAty search = controller.get();

		// the year's list: a day entry for each day with a schedule
		ConverterAndHolidayTest.waitUntil(() -> search.dateInfos != null && !search.dateInfos.isEmpty());
		java.util.List<String> listed = new java.util.ArrayList<String>();
		for (CalDateInfoEx day : search.dateInfos) {
			if (day.getSchedules() != null) {
				for (com.nd.todo.task.entity.Schedule s : day.getSchedules()) {
					listed.add(String.format("%02d-%02d ", day.month, day.day) + s.name);
				}
			}
		}
		assertTrue(listed.toString(), listed.contains("03-08 牙医复诊") && listed.contains("09-01 缴物业费"));

		// typing a keyword in the search box lists what holds it
		((EditText) search.getSupportActionBar().getCustomView().findViewById(R.id.cal2_mini_text)).setText("牙医");
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		ConverterAndHolidayTest.waitUntil(() -> search.scheduleAdapter.getCount() > 0);
		assertEquals(1, search.scheduleAdapter.getCount());
		assertEquals("牙医复诊", search.schedules.get(0).name);

		// the found schedule opens for editing and is deleted there
		((android.widget.ListView) search.findViewById(R.id.schedule_list)).performItemClick(null, 0, 0);
		Intent edit = shadowOf(search).getNextStartedActivity();
		assertEquals(EditScheduleAty.class.getName(), edit.getComponent().getClassName());
		controller.pause();
		EditScheduleAty editor = Robolectric.buildActivity(EditScheduleAty.class, edit).setup().get();
		editor.findViewById(R.id.delete_text).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(editor.isFinishing());

		// back on the search: the list is read again and the schedule is gone
		controller.resume();
		ConverterAndHolidayTest.waitUntil(() -> search.scheduleAdapter.getCount() == 0);
		assertEquals(0, search.scheduleAdapter.getCount());
		assertEquals(0, ScheduleManager.getInstance().listSchedules(search, "牙医").size());
	}
}
