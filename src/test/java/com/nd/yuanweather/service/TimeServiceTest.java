/*
 * Fires the timer service's solar-term alarm (action 60) directly, then reads the notification
 * manager shadow for notice 3008. An alarm time of now must post exactly one notice. An alarm time
 * two hours old must post none, so the cut-off lies somewhere between those two ages.
 */
package com.nd.yuanweather.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.nd.yuanweather.ServerRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** The timer service's solar-term alarm (action 60): a fresh one shows its notice, a late one doesn't. */
@RunWith(RobolectricTestRunner.class)
public class TimeServiceTest {
	@After
	public void settle() throws InterruptedException {
		ServerRun.settle();
	}

	/**
	 * Builds the service from an action-60 intent carrying the notice text and the given alarm
	 * time. It runs one start command and returns the notification shadow for the caller to
	 * inspect.
	 */
	private ShadowNotificationManager fire(long alarmTime) {
		Context app = RuntimeEnvironment.getApplication();
		Intent alarm = new Intent(app, TimeService.class);
		alarm.putExtra("action_type", 60);
		alarm.putExtra("alarm_info", "明天立春");
		alarm.putExtra("alarm_time", alarmTime);
		Robolectric.buildService(TimeService.class, alarm).create().startCommand(0, 1);
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@Test
	public void solarTermAlarmShowsItsNotice() {
		ShadowNotificationManager notices = fire(System.currentTimeMillis());
		assertNotNull(notices.getNotification(3008));
		assertEquals(1, notices.size());
	}

	@Test
	public void anAlarmOverAnHourLateShowsNothing() {
		// Two hours is 2 * 60 * 60 * 1000 = 7,200,000 ms before now.
		ShadowNotificationManager notices = fire(System.currentTimeMillis() - 2 * 60 * 60 * 1000L);
		assertNull(notices.getNotification(3008));
	}
}
