/*
 * Saves a city in the local weather store, fetches its forecast from a replacement server with the
 * weather module installed, stops the server, and then reads the forecast back from the store by
 * the saved city id. Since the read comes after the stop, every checked value must come from what
 * the fetch cached. The city id returned by saveCity is the key that links the fetch to the later
 * read.
 */
package com.nd.calendar.data.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.nd.yuanweather.business.almanac.WeatherIcons;
import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.CityWeatherInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ReplacementServer;
import server.WeatherModule;

/** A city's weather comes from the forecast server into the calendar provider and is read back offline. */
@RunWith(RobolectricTestRunner.class)
public class CityWeatherDaoTest {

	@Test
	public void weatherIsFetchedCachedAndReadBackOffline() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The variable's type is the class of the same simple name in com.nd.calendar.data, so the
		// package is spelled out to tell it apart from this package's CityWeatherDao.
		com.nd.calendar.data.CityWeatherDao store = CityWeatherDao.getInstance(context);
		CityInfo city = new CityInfo();
		city.setName("厦门");
		city.setCode("101230201");
		int id = store.saveCity(context, city, true);
		assertTrue(id > 0);
		// the same city again is found, not added
		assertEquals(-2, store.saveCity(context, city, false));
		// Holds only while the store had no earlier city, so the one just saved is the first.
		assertEquals(1, store.getFirstCityId(context));

		WeatherIcons source = new WeatherIcons(context);
		ReplacementServer server = ReplacementServer.start();
		try {
			WeatherModule.install(server);
			// The fetch for the saved code returns OK and caches the forecast under id; an unknown
			// code yields NO_CITY.
			assertEquals(WeatherIcons.OK, source.fetchWeather(context, "101230201", id, true, new CityWeatherInfo()));
			assertEquals(WeatherIcons.NO_CITY, source.fetchWeather(context, "999999999", id, true, new CityWeatherInfo()));
		} finally {
			server.stop();
		}

		CityWeatherInfo info = new CityWeatherInfo();
		assertTrue(source.loadCityWeather(context, id, info));
		assertEquals("101230201", info.getCityCode());
		assertFalse(info.isNullData());
		// isOutTime is false because the cache was written moments ago.
		assertFalse(info.isOutTime());
		assertEquals(7, info.getWeatherInfo().getDays().length);
		assertNotNull(info.getRealTimeWeather().getNowWeather());
		assertNotNull(info.getSunInfo().getSunriseString());
		// The source value is whatever the weather module serves.
		assertEquals(2, info.getPmIndex().getSourceInfo());
		assertTrue(info.getPublishText().endsWith("发布"));
	}
}
