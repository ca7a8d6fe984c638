package com.nd.yuanweather.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.nd.yuanweather.ServerRun;
import com.nd.yuanweather.activity.weather.StartTest;
import com.nd.yuanweather.appwidget.helper.WidgetActions;
import com.nd.yuanweather.appwidget.helper.WidgetHelper;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.model.AlarmInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The timer service's other actions, each sent as the app sends it (the helpers of TimeService and the widget
 * helpers) and run by the service: city actions (30 locate, 50 switch, 130 refresh cities), widget and skin
 * actions (100, 110, 120, 140), alarm actions (90 weather notice, 170 voice alarm) and the re-arm when it stops.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeServiceActionsTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		StartTest.online();
		shadowOf(app).clearStartedServices(); // the app's own start sends pending crash reports
	}

	@After
	public void settle() throws InterruptedException {
		ServerRun.settle();
	}

	/** Runs every timer-service request sent so far; returns the other services started meanwhile. */
	private List<Intent> runTimeService() {
		return runTimeService(null);
	}

	/** The same, on the running service given, or on a new one for each request when it is null. */
	private List<Intent> runTimeService(ServiceController<TimeService> running) {
		List<Intent> others = new ArrayList<Intent>();
		Intent started;
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			if (TimeService.class.getName().equals(started.getComponent().getClassName())) {
				(running != null ? running.withIntent(started) : Robolectric.buildService(TimeService.class, started).create()).startCommand(0, 1);
			} else {
				others.add(started);
			}
		}
		return others;
	}

	private static Intent weatherUpdate(List<Intent> started, int type) {
		for (Intent i : started) {
			if (UpdateWeatherService.class.getName().equals(i.getComponent().getClassName()) && i.getIntExtra("type", 0) == type) {
				return i;
			}
		}
		return null;
	}

	private ShadowAlarmManager.ScheduledAlarm alarm(int action) throws InterruptedException {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE));
		for (int i = 0; i < 200; i++) {
			for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
				Intent fires = shadowOf(a.operation).getSavedIntent();
				if (TimeService.class.getName().equals(fires.getComponent().getClassName()) && fires.getIntExtra("action_type", -1) == action) {
					return a;
				}
			}
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	public void cityActionsLocateSwitchAndRefresh() throws Exception {
		int xiamen = ServerRun.savedCity("厦门", "101230201").getId();
		int fuzhou = ServerRun.savedCity("福州", "101230101").getId();

		// 30: the located city gets its row and a refresh that reports back
		TimeService.requestRefresh(app);
		Intent located = weatherUpdate(runTimeService(), 3);
		assertNotNull(located);
		assertEquals("000000000", located.getStringExtra("code"));
		assertTrue(located.getIntExtra("id", 0) > 0);

		// 50: the widget's city changes, its weather is fetched, the widget service and the home screen are told
		WidgetHelper.scheduleTimeService(app, fuzhou);
		List<Intent> started = runTimeService();
		assertEquals(fuzhou, WidgetHelper.getWidgetCityId(app));
		assertNotNull(weatherUpdate(started, 1));
		boolean widgetService = false;
		for (Intent i : started) {
			widgetService |= WidgetService.class.getName().equals(i.getComponent().getClassName());
		}
		assertTrue(widgetService);
		Intent told = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals("com.nd.yuanweather.appwidget.refresh", told.getAction());
		assertEquals(5, told.getIntExtra("ref_action", 0));

		// 130 (sent by the launcher): the widget's city and the default one are refreshed
		app.startService(new Intent(app, TimeService.class).putExtra("action_type", 130).putExtra("force_update", true));
		started = runTimeService();
		List<Integer> refreshed = new ArrayList<Integer>();
		for (Intent i : started) {
			if (i.getIntExtra("type", 0) == 3) {
				refreshed.add(i.getIntExtra("id", 0));
			}
		}
		assertTrue(refreshed.toString(), refreshed.contains(fuzhou) && refreshed.contains(xiamen));
	}

	/** The timer service lives on between requests: each locate request (30) it gets refreshes the located city. */
	@Test
	public void everyLocateRequestOfTheRunningServiceRefreshesTheLocatedCity() throws Exception {
		ServerRun.savedCity("厦门", "101230201");
		ServiceController<TimeService> service = Robolectric.buildService(TimeService.class).create();
		for (int i = 1; i <= 2; i++) {
			TimeService.requestRefresh(app);
			Intent located = weatherUpdate(runTimeService(service), 3);
			assertNotNull("request " + i, located);
			assertEquals("000000000", located.getStringExtra("code"));
		}
	}

	@Test
	public void widgetAndSkinActionsKeepTheirSettings() throws Exception {
		SharedPreferences widget = WidgetActions.getWidgetPrefs(app, "widgetSetting");
		// 110: a skin folder is kept with a trailing separator; an empty one puts back the built-in skin
		WidgetHelper.updateTimeService(app, "/sdcard/skins/blue");
		runTimeService();
		assertEquals("/sdcard/skins/blue/", widget.getString("widget_skin", null));
		assertTrue(widget.getBoolean("default", false));
		WidgetHelper.updateTimeService(app, "");
		runTimeService();
		assertEquals("skin1/", widget.getString("widget_skin", null));

		// 120: following the launcher's theme asks the launcher for it
		WidgetHelper.updateTimeServiceState(app, true);
		runTimeService();
		assertTrue(widget.getBoolean("widget_panda_skin_with_theme", false));
		Intent ask = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals("com.nd.android.smarthome.ASK_THEME", ask.getAction());

		// 100 on a time tick with no widget placed yet: the cities' weather is kept fresh
		ServerRun.savedCity("厦门", "101230201");
		WidgetHelper.refreshWeatherWidgets(app, 2);
		assertNotNull(weatherUpdate(runTimeService(), 1));

		// 140 (sent by the launcher): its 4x2 widget 7 is recorded, and the status bar is refreshed (40)
		app.startService(new Intent(app, TimeService.class).putExtra("action_type", 140).putExtra("type", 1).putExtra("id", 7).putExtra("state", true));
		Intent sent = shadowOf(app).peekNextStartedService();
		runTimeService();
		assertEquals(140, sent.getIntExtra("action_type", 0));
		assertTrue(widget.getString("panda_widget_4x2_ids", "").contains("\"7\""));

	}

	@Test
	public void alarmActionsArmTheNoticeTheVoiceAlarmAndTheRestart() throws Exception {
		// 90: the daily weather notice
		TimeService.requestWeatherSync(app);
		runTimeService();
		assertNotNull(alarm(80));

		// 170: the voice alarm the user set
		AlarmInfo wake = new AlarmInfo();
		wake.hour = 6;
		wake.minute = 45;
		wake.week = new boolean[] { true, true, true, true, true, true, true };
		wake.use = true;
		assertTrue(WeatherBackgroundManager.getInstance(app).getAlarmQuery().saveAlarm(wake));
		TimeService.requestAlarmRefresh(app);
		runTimeService();
		ShadowAlarmManager.ScheduledAlarm voice = alarm(160);
		assertNotNull(voice);
		assertEquals(wake.getNextAlarmTime(), voice.getTriggerAtMs());

		// stopped: it starts itself again 30 s later
		ServiceController<TimeService> service = Robolectric.buildService(TimeService.class).create();
		long stopped = System.currentTimeMillis();
		service.destroy();
		ShadowAlarmManager.ScheduledAlarm restart = alarm(-1);
		assertNotNull(restart);
		assertTrue(restart.getTriggerAtMs() >= stopped + 30 * 1000L && restart.getTriggerAtMs() < stopped + 40 * 1000L);
	}

	/** The system's clock, date and time-zone changes reach the app's startup receiver, which has the timer service set its timers again (40, 90, 70, 170); the daily notice is armed. */
	@Test
	public void clockDateAndZoneChangesSetTheTimersAgain() throws Exception {
		for (String change : new String[] { Intent.ACTION_TIME_CHANGED, Intent.ACTION_DATE_CHANGED, Intent.ACTION_TIMEZONE_CHANGED }) {
			app.sendBroadcast(new Intent(change));
			shadowOf(android.os.Looper.getMainLooper()).idle();
			List<Integer> asked = new ArrayList<Integer>();
			Intent started;
			while ((started = shadowOf(app).getNextStartedService()) != null) {
				if (TimeService.class.getName().equals(started.getComponent().getClassName())) {
					asked.add(started.getIntExtra("action_type", 0));
					Robolectric.buildService(TimeService.class, started).create().startCommand(0, 1);
				}
			}
			assertTrue(change + " " + asked, asked.containsAll(java.util.Arrays.asList(40, 90, 70, 170)));
		}
		assertNotNull(alarm(80));
	}
}
