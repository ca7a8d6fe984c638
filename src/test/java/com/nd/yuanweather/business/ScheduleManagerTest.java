/*
 * Exercises the schedule manager against a replacement task server, with a connected Wi-Fi network
 * faked through the connectivity shadow and a stored user info marking uid 7 as signed in. One
 * test adds, renames and removes a schedule, calling syncAll after each step and reading the day
 * back, so the stored copy reflects the server round trip. The other checks matchRepeat's monthly
 * nth-weekday rule on its own, with no server or account.
 */
package com.nd.yuanweather.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nd.calendar.common.ConfigUtil;
import com.nd.todo.task.entity.Schedule;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import server.ReplacementServer;
import server.TaskModule;

/** Schedules as the calendar and settings screens keep them: added, renamed, removed and synced for the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleManagerTest {
	private ReplacementServer server;

	@Before
	public void start() throws Exception {
		server = ReplacementServer.start();
		TaskModule.install(server);
		Context context = RuntimeEnvironment.getApplication();
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// The type name is set by reflection so the fake network also reads as WIFI when asked for
		// its name.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Set both as the active network and as the Wi-Fi entry, so lookups by either route see a
		// connected network.
		shadowOf(cm).setActiveNetworkInfo(wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		// the account signed in on an earlier run
		ConfigUtil.saveString(context, "user_info", "{\"uid\":7,\"nickname\":\"alice\",\"isguest\":0}");
		// Dropped after the user info is saved, so the next getInstance does not reuse a manager
		// built before it.
		ReflectionHelpers.setStaticField(AccountManager.class, "instance", null);
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void aScheduleIsSyncedRenamedAndRemoved() {
		Context context = RuntimeEnvironment.getApplication();
		ScheduleManager schedules = ScheduleManager.getInstance();
		// Progress messages go to a handler on the main looper.
		Handler progress = new Handler(Looper.getMainLooper());
		Schedule schedule = new Schedule();
		schedule.name = "体检";
		schedule.start = "2030-05-20 08:00";
		schedule.end = schedule.start;
		schedule.repeat_start = schedule.start;
		schedule.remind = "";
		schedule.uid = "7";
		schedule.reportor_uapid = schedule.uid;
		schedule.executor_uapid = schedule.uid;
		// addSchedule returns 0 on success; the schedule is stored locally before syncAll sends
		// it.
		assertEquals(0, schedules.addSchedule(context, schedule));
		assertTrue(schedules.syncAll(context, progress, false));
		ArrayList<Schedule> day = schedules.getSchedulesWithTasks(context, "2030-05-20");
		assertEquals(1, day.size());
		Schedule stored = day.get(0);
		// A non-empty sid shows the sync gave the stored schedule a server id.
		assertFalse(TextUtils.isEmpty(stored.sid));

		stored.name = "复查";
		// The renamed copy keeps that sid, so the sync updates the same schedule rather than
		// adding a new one.
		assertEquals(0, schedules.updateSchedule(context, stored));
		assertTrue(schedules.syncAll(context, progress, false));
		assertEquals("复查", schedules.getSchedulesWithTasks(context, "2030-05-20").get(0).name);

		// Removal goes through the copy read back from storage, which holds the sid the server
		// knows.
		assertTrue(schedules.removeSchedule(context, schedules.getSchedulesWithTasks(context, "2030-05-20").get(0)));
		assertTrue(schedules.syncAll(context, progress, false));
		assertEquals(0, schedules.getSchedulesWithTasks(context, "2030-05-20").size());
	}

	/** A monthly repeat on the first Saturday falls on the 7th when the month begins on a Sunday. */
	@Test
	public void aFirstSaturdayRepeatFallsOnTheSeventh() throws Exception {
		Schedule schedule = new Schedule();
		schedule.repeat_type = 3;
		schedule.interval = 1;
		schedule.repeat_start = "2026-01-01";
		schedule.repeat_week = 1;
		schedule.repeat_weekday = 6; // Saturday, counted from Monday
		// matchRepeat returns the schedule itself on a match and null otherwise. With the month
		// starting on a Sunday its Saturdays fall on days 7, 14, 21 and 28, so repeat_week 1 picks
		// day 7, and day 14, the second Saturday, does not match.
		assertSame(schedule, ScheduleManager.matchRepeat(schedule, "2026-11-07"));
		assertNull(ScheduleManager.matchRepeat(schedule, "2026-11-14"));
	}
}
