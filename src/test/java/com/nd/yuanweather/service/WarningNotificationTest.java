/*
 * Publishes a typhoon warning for the saved city on the weather module, runs a refresh, and checks
 * notification 3007. Its ticker must name the city and the warning, and its tap intent must open
 * the warnings activity, which shows the warning's content. After that notice is cancelled, a
 * second refresh with the same warning still published must post nothing.
 */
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

import com.nd.yuanweather.ServerRun;
import com.nd.yuanweather.activity.UIWarningAlertAty;
import com.nd.yuanweather.activity.weather.StartTest;
import com.ralrazo.CommData.CityInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import server.WeatherModule;

/** A warning the weather office posts for the current city reaches the status bar when the city's weather is refreshed, once; a tap opens the city's warnings. */
@RunWith(RobolectricTestRunner.class)
public class WarningNotificationTest {
	@Rule
	public final ServerRun servers = new ServerRun(WeatherModule::install);

	@After
	public void settle() throws InterruptedException {
		ServerRun.settle();
	}

	/**
	 * Requests an update for the given city id, then runs each UpdateWeatherService start it
	 * finds, each on its own new service. The notice may come later, so it checks for notice 3007
	 * every 50 ms for up to 100 tries, about 5 s. It returns null if the notice never appears.
	 */
	private static Notification refresh(Application app, int id, ShadowNotificationManager notices) throws Exception {
		// Without this, services started by earlier steps would be run again by the loop below.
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
		CityInfo city = ServerRun.savedCity("厦门", "101230201");
		ShadowNotificationManager notices = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// The same payload stays published for both refreshes, so the second refresh sees an
		// identical warning.
		servers.publish(WeatherModule.HOST, "/app/warning", new JSONObject().put("id", "w7").put("city", "101230201").put("cityName", "厦门")
				.put("title", "厦门市气象台").put("weather", "台风").put("weatherNo", "01").put("color", "橙色").put("content", "预计今晚有台风登陆。")
				.put("time", "2026-12-14 08:00").toString());

		Notification warning = refresh(app, city.getId(), notices);
		assertNotNull(warning);
		// The ticker must hold the city name together with the weather, colour and warning words.
		assertTrue(warning.tickerText.toString(), warning.tickerText.toString().contains("厦门") && warning.tickerText.toString().contains("台风橙色预警"));
		Intent tapped = shadowOf(warning.contentIntent).getSavedIntent();
		assertEquals(UIWarningAlertAty.class.getName(), tapped.getComponent().getClassName());
		// a tap on it opens the warnings of the city
		UIWarningAlertAty list = Robolectric.buildActivity(UIWarningAlertAty.class, tapped).setup().get();
		assertTrue(!list.isFinishing());
		String texts = StartTest.visibleTexts(list.getWindow().getDecorView()).toString();
		assertTrue(texts, texts.contains("预计今晚有台风登陆。"));

		// the same warning on the next refresh is not notified again
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(3007);
		assertNull(refresh(app, city.getId(), notices));
	}
}
