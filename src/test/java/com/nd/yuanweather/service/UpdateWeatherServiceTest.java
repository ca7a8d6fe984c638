/*
 * Runs a weather refresh for a saved city against the installed weather module. It checks that the
 * cached result is real data for that city code, with more than one day of forecast.
 */
package com.nd.yuanweather.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nd.yuanweather.ServerRun;
import com.ralrazo.CommData.CityWeatherInfo;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.WeatherModule;

/** A refresh request for a city (type 3) fetches its weather from the server into the local cache. */
@RunWith(RobolectricTestRunner.class)
public class UpdateWeatherServiceTest {
	@Rule
	public final ServerRun servers = new ServerRun(WeatherModule::install);

	@After
	public void settle() throws InterruptedException {
		ServerRun.settle();
	}

	@Test
	public void refreshFetchesTheCitysWeather() throws Exception {
		CityWeatherInfo info = ServerRun.refreshed(ServerRun.savedCity("厦门", "101230201"));
		assertFalse(info.isNullData());
		assertEquals("101230201", info.getCityCode());
		assertTrue(info.getWeatherInfo().getDays().length > 1);
	}
}
