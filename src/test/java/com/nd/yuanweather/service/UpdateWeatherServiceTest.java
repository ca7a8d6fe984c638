package com.nd.yuanweather.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.nd.calendar.data.cache.CityWeatherDao;
import com.nd.yuanweather.business.almanac.WeatherIcons;
import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.CityWeatherInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ReplacementServer;
import server.WeatherModule;

/** A refresh request for a city (type 3) fetches its weather from the server into the local cache. */
@RunWith(RobolectricTestRunner.class)
public class UpdateWeatherServiceTest {
	/** The background work started here ends before the next test's application comes up. */
	@After
	public void settle() throws InterruptedException {
		java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) com.nd.yuanweather.task.TaskExecutor.getExecutor();
		for (int i = 0; i < 200 && pool.getActiveCount() > 0; i++) {
			Thread.sleep(50);
		}
	}

	@Test
	public void refreshFetchesTheCitysWeather() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		CityInfo city = new CityInfo();
		city.setName("厦门");
		city.setCode("101230201");
		CityWeatherDao.getInstance(context).saveCity(context, city, true);
		int id = city.getId();
		WeatherIcons source = new WeatherIcons(context);

		ReplacementServer server = ReplacementServer.start();
		try {
			WeatherModule.install(server);
			Intent refresh = new Intent(context, UpdateWeatherService.class);
			refresh.putExtra("type", 3);
			refresh.putExtra("id", id);
			refresh.putExtra("code", "101230201");
			Robolectric.buildService(UpdateWeatherService.class, refresh).create().startCommand(0, 1);

			CityWeatherInfo info = new CityWeatherInfo();
			for (int i = 0; i < 200 && (!source.loadCityWeather(context, id, info) || info.isNullData()); i++) {
				Thread.sleep(50);
				info = new CityWeatherInfo();
			}
			assertFalse(info.isNullData());
			assertEquals("101230201", info.getCityCode());
			assertTrue(info.getWeatherInfo().getDays().length > 1);
		} finally {
			server.stop();
		}
	}
}
