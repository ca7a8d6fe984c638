/*
 * Sends a boot-completed intent straight to the receiver inside Robolectric's application and
 * checks two effects: the next started service is TimeService, and some scheduled alarm is set for
 * 7:30 or 19:30 in the future. The alarm is polled rather than read once.
 */
package com.nd.yuanweather.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.nd.yuanweather.ServerRun;
import com.nd.yuanweather.service.TimeService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/** After a reboot the timer service starts again and the daily weather notice is re-armed. */
@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {
	@After
	public void settle() throws InterruptedException {
		ServerRun.settle();
	}

	@Test
	public void bootStartsTheTimerAndArmsTheWeatherNotice() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Clearing first makes getNextStartedService below return the receiver's start, not a
		// service queued earlier.
		shadowOf(app).clearStartedServices(); // the app's own start sends pending crash reports
		new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

		Intent started = shadowOf(app).getNextStartedService();
		assertNotNull(started);
		assertEquals(TimeService.class.getName(), started.getComponent().getClassName());

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm notice = null;
		// Up to 100 rounds 50 ms apart (about 5 s), ending early on a match; this allows for the
		// alarm being set after onReceive returns.
		for (int i = 0; i < 100 && notice == null; i++) {
			for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
				Calendar at = Calendar.getInstance();
				at.setTimeInMillis(a.getTriggerAtMs());
				// Matches on local wall-clock time only: a trigger at 19:30 today matches, 19:31
				// does not, and seconds are not checked.
				if (at.get(Calendar.MINUTE) == 30 && (at.get(Calendar.HOUR_OF_DAY) == 7 || at.get(Calendar.HOUR_OF_DAY) == 19)) {
					notice = a;
				}
			}
			Thread.sleep(50);
		}
		assertNotNull(notice);
		// The trigger must still be ahead, so an alarm for a time that has already passed today
		// fails.
		assertTrue(notice.getTriggerAtMs() > System.currentTimeMillis());
	}
}
