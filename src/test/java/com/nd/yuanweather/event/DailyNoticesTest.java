/*
 * Checks three notices the timer service posts on its own. It runs the service directly with
 * action 80 and reads both the posted notice and the rearmed alarm. It drives the startup receiver
 * with a clock change and runs the queued action-70 start to find the action-60 alarm it arms. It
 * drives a screen-on broadcast whose update-service start of type 7 fetches news from a
 * replacement server. Two helpers poll up to 200 rounds of 50 ms for a notification id or for an
 * alarm whose saved intent carries a given action_type.
 */
package com.nd.yuanweather.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nd.yuanweather.ServerRun;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.weather.StartTest;
import com.nd.yuanweather.receiver.StartupReceiver;
import com.nd.yuanweather.service.TimeService;
import com.nd.yuanweather.service.UpdateWeatherService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import server.ReplacementServer;
import server.SceneModule;

/**
 * The notices the timer service posts on its own: the daily weather notice when its alarm fires (80), the
 * next solar-term reminder armed on a clock change (70), and pushed news fetched when the screen comes on.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyNoticesTest {
	@After
	public void settle() throws InterruptedException {
		ServerRun.settle();
	}

	/**
	 * Returns null if the id is still absent after the last round; each caller asserts the result
	 * is non-null.
	 */
	private static Notification waitFor(Context app, int id) throws InterruptedException {
		ShadowNotificationManager notices = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		Notification n = null;
		for (int i = 0; i < 200 && n == null; i++) {
			Thread.sleep(50);
			n = notices.getNotification(id);
		}
		return n;
	}

	private static ShadowAlarmManager.ScheduledAlarm waitForAlarm(Context app, int action) throws InterruptedException {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		for (int i = 0; i < 200; i++) {
			for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
				// Matches on the PendingIntent's saved intent; an alarm without action_type reads
				// as -1 and so matches none of the actions asked for here.
				if (shadowOf(a.operation).getSavedIntent().getIntExtra("action_type", -1) == action) {
					return a;
				}
			}
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	public void weatherNoticeAlarmPostsTheCitysForecastAndArmsTheNext() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		StartTest.online();
		ServerRun.cityWithWeather("厦门", "101230201");

		// alarm_time is set to now, as if the alarm had just fired.
		Intent fired = new Intent(app, TimeService.class).putExtra("action_type", 80).putExtra("alarm_time", System.currentTimeMillis());
		Robolectric.buildService(TimeService.class, fired).create().startCommand(0, 1);

		Notification notice = waitFor(app, 3009);
		assertNotNull(notice);
		String text = ((TextView) notice.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.txtForeInfo)).getText().toString();
		// The text must begin with the city, today's date as MM/dd and a full-width comma between
		// them.
		assertTrue(text, text.startsWith("厦门，" + new SimpleDateFormat("MM/dd").format(new Date()) + "，"));
		ShadowAlarmManager.ScheduledAlarm next = waitForAlarm(app, 80);
		assertNotNull(next);
		// The rearmed alarm must lie in the future, so it cannot be the one that just fired.
		assertTrue(next.getTriggerAtMs() > System.currentTimeMillis());
	}

	@Test
	public void clockChangeArmsTheNextSolarTermReminder() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Cleared so the loop below runs only starts caused by the clock-change broadcast.
		shadowOf(app).clearStartedServices();
		new StartupReceiver().onReceive(app, new Intent(Intent.ACTION_TIME_CHANGED));
		Intent started;
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			if (started.getIntExtra("action_type", -1) == 70) {
				Robolectric.buildService(TimeService.class, started).create().startCommand(0, 1);
			}
		}

		// Action 60 is the reminder the action-70 start arms; its saved intent must carry
		// alarm_time equal to the trigger time.
		ShadowAlarmManager.ScheduledAlarm reminder = waitForAlarm(app, 60);
		assertNotNull(reminder);
		Intent fires = shadowOf(reminder.operation).getSavedIntent();
		assertEquals(reminder.getTriggerAtMs(), fires.getLongExtra("alarm_time", 0));
		assertTrue(reminder.getTriggerAtMs() > System.currentTimeMillis());
		String info = fires.getStringExtra("alarm_info");
		// Keeps the text before the "(节气)" marker, then greedily strips everything up to the last
		// space, digit or colon; for example "08:00立春(节气)" leaves 立春, which must be one of the
		// solar_terms_name entries.
		String term = info.substring(0, info.indexOf("(节气)")).replaceAll(".*[ 0-9:]", "");
		assertTrue(info, Arrays.asList(app.getResources().getStringArray(R.array.solar_terms_name)).contains(term));
		// A single Latin letter anywhere in the text, across line breaks because of (?s), fails
		// this check.
		assertTrue("the notice is one language: " + info, !info.matches("(?s).*[A-Za-z].*"));
	}

	@Test
	public void screenOnFetchesPushedNewsIntoANotification() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		StartTest.online();
		ReplacementServer server = ReplacementServer.start();
		try {
			SceneModule.install(server);
			shadowOf(app).clearStartedServices();
			new StartupReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
			Intent started;
			while ((started = shadowOf(app).getNextStartedService()) != null) {
				// Only update-service starts with type 7 are run; other queued starts are drained
				// and dropped.
				if (UpdateWeatherService.class.getName().equals(started.getComponent().getClassName()) && started.getIntExtra("type", 0) == 7) {
					Robolectric.buildService(UpdateWeatherService.class, started).create().startCommand(0, 1);
				}
			}
			Notification news = waitFor(app, 3010);
			assertNotNull(news);
			// The ticker must start with the served item's title and end with the full-width
			// total, （共10条）.
			assertTrue(news.tickerText.toString(), news.tickerText.toString().startsWith("weather news 5"));
			assertTrue(news.tickerText.toString().endsWith("（共10条）"));
		} finally {
			server.stop();
		}
	}
}
