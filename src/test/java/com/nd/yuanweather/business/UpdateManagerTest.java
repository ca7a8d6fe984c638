package com.nd.yuanweather.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ReplacementServer;
import server.WeatherModule;

/** The update check the weather home runs: the server's newest release against the app's own version. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
	private ReplacementServer server;

	@Before
	public void start() throws Exception {
		server = ReplacementServer.start();
		WeatherModule.install(server);
	}

	@After
	public void stop() {
		server.stop();
	}

	private void publish(int versionCode) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/"
				+ WeatherModule.HOST + "/app/release").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("{\"versionCode\":" + versionCode + ",\"versionName\":\"1." + versionCode
					+ "\",\"downUrl\":\"http://cdn.example/a.apk\",\"info\":\"widgets\"}").getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
	}

	@Test
	public void onlyANewerReleaseIsOffered() throws Exception {
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		publish(1);
		UpdateManager.getInstance(home).checkForUpdate(home);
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
