package com.nd.yuanweather.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.nd.calendar.data.cache.CityWeatherDao;
import com.nd.yuanweather.activity.UIWarningAlertAty;
import com.nd.yuanweather.activity.weather.StartTest;
import com.ralrazo.CommData.CityInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import server.ReplacementServer;
import server.WeatherModule;

/** A warning the weather office posts for the current city reaches the status bar when the city's weather is refreshed, once. */
@RunWith(RobolectricTestRunner.class)
public class WarningNotificationTest {
	/** The background work started here ends before the next test's application comes up. */
	@After
	public void settle() throws InterruptedException {
		java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) com.nd.yuanweather.task.TaskExecutor.getExecutor();
		for (int i = 0; i < 200 && pool.getActiveCount() > 0; i++) {
			Thread.sleep(50);
		}
	}

	private static Notification refresh(Application app, int id, ShadowNotificationManager notices) throws Exception {
		shadowOf(app).clearStartedServices();
		UpdateWeatherService.tryUpdate(app, id, "101230201", true);
		Intent started;
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			if (UpdateWeatherService.class.getName().equals(started.getComponent().getClassName())) {
				Robolectric.buildService(UpdateWeatherService.class, started).create().startCommand(0, 1);
			}
		}
		Notification n = null;
		for (int i = 0; i < 100 && n == null; i++) {
			Thread.sleep(50);
			n = notices.getNotification(3007);
		}
		return n;
	}

	@Test
	public void postedWarningIsNotifiedOnce() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		StartTest.online();
		CityInfo city = new CityInfo();
		city.setName("厦门");
		city.setCode("101230201");
		CityWeatherDao.getInstance(app).saveCity(app, city, true);
		ShadowNotificationManager notices = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		ReplacementServer server = ReplacementServer.start();
		try {
			WeatherModule.install(server);
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + WeatherModule.HOST + "/app/warning").openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = c.getOutputStream()) {
				out.write(new JSONObject().put("id", "w7").put("city", "101230201").put("cityName", "厦门").put("title", "厦门市气象台")
						.put("weather", "台风").put("weatherNo", "01").put("color", "橙色").put("content", "预计今晚有台风登陆。")
						.put("time", "2026-12-14 08:00").toString().getBytes("UTF-8"));
			}
			assertEquals(200, c.getResponseCode());

			Notification warning = refresh(app, city.getId(), notices);
			assertNotNull(warning);
			assertTrue(warning.tickerText.toString(), warning.tickerText.toString().contains("厦门") && warning.tickerText.toString().contains("台风橙色预警"));
			assertEquals(UIWarningAlertAty.class.getName(), shadowOf(warning.contentIntent).getSavedIntent().getComponent().getClassName());

			// the same warning on the next refresh is not notified again
			((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(3007);
			assertNull(refresh(app, city.getId(), notices));
		} finally {
			server.stop();
		}
	}
}
