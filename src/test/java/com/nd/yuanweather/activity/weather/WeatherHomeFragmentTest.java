/*
 * Checks that the home fragment of the main screen shows one page for the one saved city, with
 * that city's current weather. A ServerRun rule built with WeatherModule::install supplies the
 * server, and the @Before step fakes a Wi-Fi connection. Cities from earlier tests are cleared
 * first. The city is saved, the manager is refreshed and the weather is fetched, all before the
 * activity is built.
 */
package com.nd.yuanweather.activity.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.nd.yuanweather.ServerRun;
import com.nd.yuanweather.activity.MainActivity;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.almanac.WeatherIcons;
import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.CityWeatherInfo;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.WeatherModule;

/** The weather page of the main screen: one page a saved city, with its weather from the server. */
@RunWith(RobolectricTestRunner.class)
public class WeatherHomeFragmentTest {

	@Rule
	public final ServerRun servers = new ServerRun(WeatherModule::install);

	@Before
	public void online() {
		com.nd.yuanweather.activity.weather.StartTest.online();
	}

	@Test
	public void showsEachSavedCityWithItsWeather() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		WeatherBackgroundManager manager = WeatherBackgroundManager.getInstance(context);
		com.nd.yuanweather.activity.CityManagerRefreshTest.clearCities(context); // singletons outlive a test
		CityInfo city = new CityInfo();
		city.setName("厦门");
		city.setCode("101230201");
		int id = manager.getCalendarSource().saveCity(context, city, true);
		manager.refreshCityWeather(context, true);
		// The fetch must succeed so that the stored city has weather before the main activity
		// reads it.
		assertEquals(WeatherIcons.OK, manager.getCityWeatherSource().fetchWeather(context, "101230201", id, true, new CityWeatherInfo()));

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idling runs work the activity posted to the main looper during setup.
		shadowOf(Looper.getMainLooper()).idle();
		WeatherHomeFragment home = activity.getHomeFragment();
		// Exactly one city was saved, so the adapter must hold exactly one page.
		assertEquals(1, home.cityAdapter.getCount());
		CityWeatherInfo shown = home.cityAdapter.getCity(home.cityPager.getCurrentPage());
		assertEquals("101230201", shown.getCityCode());
		// Only checks that the now-weather is non-null. Unlike StartTest, it does not compare the
		// value with the server's answer.
		assertNotNull(shown.getRealTimeWeather().getNowWeather());
	}
}
