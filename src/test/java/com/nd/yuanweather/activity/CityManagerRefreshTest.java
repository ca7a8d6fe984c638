/*
 * The city manager's refresh menu item is exercised against a local weather server: it should
 * start the update service with the ids of every saved city, and running that service by hand
 * should fill each city's cached weather. A store with no cities must start no update, and the
 * refresh item's title must come from the refresh string. Cities left in the shared store by
 * earlier tests are removed first, so the id count the test expects is exact.
 */
package com.nd.yuanweather.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.nd.yuanweather.R;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.CityAdStore;
import com.nd.yuanweather.service.UpdateWeatherService;
import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.CityWeatherInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

import server.ReplacementServer;
import server.WeatherModule;

/** Refresh all on the city manager: the update service fetches every saved city's weather from the server. */
@RunWith(RobolectricTestRunner.class)
public class CityManagerRefreshTest {

	@Before
	public void online() {
		com.nd.yuanweather.activity.weather.StartTest.online();
	}

	private static CityInfo city(String name, String code) {
		CityInfo city = new CityInfo();
		city.setName(name);
		city.setCode(code);
		return city;
	}

	/**
	 * A city counts as having weather once its cached current-weather time is set; the loop stops
	 * at the first city without it, and an empty id list gives true.
	 */
	private static boolean allHaveWeather(Context context, List<Integer> ids) {
		for (int id : ids) {
			CityWeatherInfo info = new CityWeatherInfo();
			WeatherBackgroundManager.getInstance(context).getCityWeatherSource().loadCityWeather(context, id, info);
			if (info.getNowWeatherTime() == null) {
				return false;
			}
		}
		return true;
	}

	/** Cities other tests of this run left in the store go first. */
	public static void clearCities(Context context) {
		List<CityWeatherInfo> left = new ArrayList<CityWeatherInfo>();
		WeatherBackgroundManager.getInstance(context).getCityWeatherSource().loadCities(context, left);
		for (CityWeatherInfo city : left) {
			WeatherBackgroundManager.getInstance(context).getCalendarSource().removeCity(context, city.getCityInfo());
		}
	}

	@Test
	public void refreshAllFetchesEverySavedCity() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The server is started before any save and stopped in the finally block, so a failed
		// assertion cannot leave it running for the next test.
		ReplacementServer server = ReplacementServer.start();
		try {
			WeatherModule.install(server);
			CityAdStore store = WeatherBackgroundManager.getInstance(context).getCalendarSource();
			clearCities(context);
			List<Integer> ids = new ArrayList<Integer>();
			ids.add(store.saveCity(context, city("北京", "101010100"), true));
			ids.add(store.saveCity(context, city("成都", "101270101"), false));
			// Checks the precondition that neither city has weather yet, so the final assertion
			// can only pass because of the refresh.
			assertFalse(allHaveWeather(context, ids));

			CityManagerActivity activity = Robolectric.buildActivity(CityManagerActivity.class).setup().get();
			shadowOf(activity).clickMenuItem(R.id.menu_refresh);
			// Robolectric only records started services, so the recorded intents are walked past
			// any other service until the update service's intent appears.
			Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			while (update != null && !UpdateWeatherService.class.getName().equals(update.getComponent().getClassName())) {
				update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			}
			assertNotNull(update);
			// Exactly two ids are expected, which holds only because clearCities emptied the store
			// before the two saves.
			assertEquals(2, update.getIntArrayExtra("ids").length);
			// The recorded intent is run through a real service instance (flags 0, start id 1),
			// since nothing starts it otherwise.
			Robolectric.buildService(UpdateWeatherService.class, update).create().startCommand(0, 1);
			// Polls for at most 100 × 100 ms, about 10 s, running the main looper each time so
			// results posted back to it are handled.
			for (int i = 0; i < 100 && !allHaveWeather(context, ids); i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertTrue(allHaveWeather(context, ids));
		} finally {
			server.stop();
		}
	}

	@Test
	public void refreshWithoutCitiesStartsNothing() {
		clearCities(RuntimeEnvironment.getApplication());
		CityManagerActivity activity = Robolectric.buildActivity(CityManagerActivity.class).setup().get();
		// Services started while the activity was being set up are cleared, so only what the
		// refresh click starts is looked at.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (update != null && !UpdateWeatherService.class.getName().equals(update.getComponent().getClassName())) {
			update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		}
		assertNull(update);
	}

	@Test
	public void refreshItemIsTitledReadably() {
		CityManagerActivity activity = Robolectric.buildActivity(CityManagerActivity.class).setup().get();
		org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(activity);
		// The menu is built into a fresh RoboMenu through the options panel callback, the same
		// path that fills the real options menu.
		activity.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
		android.view.MenuItem item = menu.findItem(R.id.menu_refresh);
		assertEquals(activity.getString(R.string.refresh), item.getTitle().toString());
	}
}
