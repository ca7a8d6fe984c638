package com.nd.yuanweather.activity.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.nd.yuanweather.ServerRun;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.ScheduleManager;
import com.nd.yuanweather.service.TimeService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * A schedule saved with a reminder 15 minutes ahead: the timer service (180) arms its alarm, and at the alarm's
 * minute the fired alarm (190) shows the reminder notice. The code arms whole minutes only and shows a reminder
 * only from 5 s before its minute, so the test waits on the wall clock for the next minute (under a minute).
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleReminderTest {
	/**
	 * An account manager left by an earlier test keeps that test's application and profile: the schedule would be
	 * saved under its uid and the reminders loaded for another. Start from this test's own (empty) profile.
	 */
	@Before
	public void freshAccount() {
		org.robolectric.util.ReflectionHelpers.setStaticField(com.nd.yuanweather.business.AccountManager.class, "instance", null);
	}

	private TimeZone zone;

	/**
	 * The app arms only this month's reminders (by the device's days): a schedule 16 minutes ahead in the last
	 * 16 minutes of a month would fall in the next. The device keeps a zone where it is about noon now.
	 */
	@Before
	public void aboutNoon() {
		zone = TimeZone.getDefault();
		int hour = Instant.now().atZone(ZoneOffset.UTC).getHour();
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - hour)));
	}

	/**
	 * The background work started here ends before the next test's application comes up, and the account the
	 * reminders were loaded for (made on that work's thread with this test's application) is dropped.
	 */
	@After
	public void settle() throws InterruptedException {
		try {
			ServerRun.settle();
			org.robolectric.util.ReflectionHelpers.setStaticField(com.nd.yuanweather.business.AccountManager.class, "instance", null);
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void savedReminderFiresAsANotification() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Calendar start = Calendar.getInstance();
		start.add(Calendar.MINUTE, 16);
		PrefsHelper.putStringPreference(app, "Setting.DefaultRemindTime", new SimpleDateFormat("HH:mm").format(start.getTime()));
		Intent add = new Intent(app, AddScheduleAty.class).putExtra("date", new SimpleDateFormat("yyyy-MM-dd").format(start.getTime()));
		AddScheduleAty screen = Robolectric.buildActivity(AddScheduleAty.class, add).setup().get();
		((EditText) screen.findViewById(R.id.name)).setText("体检");
		screen.findViewById(R.id.remind_linear).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.before_15_minutes).performClick();
		screen.findViewById(R.id.save).performClick();
		assertTrue(screen.isFinishing());

		Intent load = ServerRun.nextStarted(TimeService.class);
		assertNotNull(load);
		Robolectric.buildService(TimeService.class, load).create().startCommand(0, 1);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// the reminders load on the app's background executor
		ServerRun.until(() -> reminderAlarm(alarms) != null);
		ShadowAlarmManager.ScheduledAlarm alarm = reminderAlarm(alarms);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		assertEquals(start.getTimeInMillis() - 15 * 60 * 1000L, alarm.getTriggerAtMs());

		Thread.sleep(Math.max(0, alarm.getTriggerAtMs() - 3000 - System.currentTimeMillis()));
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		Robolectric.buildService(TimeService.class, fired).create().startCommand(0, 2);

		ShadowNotificationManager notices = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		int id = ScheduleManager.toNumericKey(screen.schedule.id);
		ServerRun.until(() -> notices.getNotification(id) != null);
		Notification notice = notices.getNotification(id);
		assertEquals("日程'体检'将在15分钟后到期", notice.tickerText.toString());
	}

	/** The fired-reminder alarm (190) armed, or null. */
	private static ShadowAlarmManager.ScheduledAlarm reminderAlarm(ShadowAlarmManager alarms) {
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			if (shadowOf(a.operation).getSavedIntent().getIntExtra("action_type", -1) == 190) {
				return a;
			}
		}
		return null;
	}
}
