/*
 * Checks UpdateManager.checkForUpdate against a release published on the ServerRun server, and
 * treats the latest AlertDialog as the outcome: published versionCode 1 brings no dialog, while 2
 * does. The order matters here. The first check stores when it ran, so the stored check date has
 * to be reset before the second check, or that check would not reach the server.
 */
package com.nd.yuanweather.business;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.nd.yuanweather.ServerRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.WeatherModule;

/** The update check the weather home runs: the server's newest release against the app's own version. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
	@Rule
	public final ServerRun servers = new ServerRun(WeatherModule::install);

	/**
	 * Publishes a release with the given versionCode and a versionName of "1." followed by that
	 * number, so 2 gives "1.2".
	 */
	private void publish(int versionCode) throws Exception {
		servers.publish(WeatherModule.HOST, "/app/release", "{\"versionCode\":" + versionCode + ",\"versionName\":\"1." + versionCode
				+ "\",\"downUrl\":\"http://cdn.example/a.apk\",\"info\":\"widgets\"}");
	}

	@Test
	public void onlyANewerReleaseIsOffered() throws Exception {
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		publish(1);
		UpdateManager.getInstance(home).checkForUpdate(home);
		// Idling runs the work that the check posted to the main looper, so any dialog exists
		// before it is asserted.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// the answer is kept for 12 hours; a later check asks the server again
		com.nd.calendar.common.ConfigHelper.getInstance(home).putLong("updateCheckDate", 0);
		publish(2);
		UpdateManager.getInstance(home).checkForUpdate(home);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
