package com.nd.yuanweather.business.almanac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.nd.calendar.data.cache.CityWeatherDao;
import com.nd.yuanweather.R;
import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.CityWeatherInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ReplacementServer;
import server.WeatherModule;

/**
 * The city weather source's rules: a fresh cache is used without asking the server, a fetch asks
 * again once the weather of now is stale, and the icon and code rules.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherIconsTest {

	@Test
	public void freshCacheIsUsedWithoutTheServer() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		CityInfo city = new CityInfo();
		city.setName("北京");
		city.setCode("101010100");
		int id = CityWeatherDao.getInstance(context).saveCity(context, city, true);
		WeatherIcons source = new WeatherIcons(context);

		ReplacementServer server = ReplacementServer.start();
		int port = server.port();
		try {
			WeatherModule.install(server);
			// nothing cached yet: fetched
			assertEquals(WeatherIcons.OK, source.fetchCachedWeather(context, id, "101010100", null, true));
		} finally {
			server.stop();
		}
		System.setProperty("yuanweather.server", "http://127.0.0.1:" + port);
		try {
			CityWeatherInfo info = new CityWeatherInfo();
			// the server is gone, but the weather of now is fresh: answered from the cache
			assertEquals(WeatherIcons.FRESH, source.fetchCachedWeather(context, id, "101010100", info, true));
			assertTrue(WeatherIcons.isSuccess(WeatherIcons.FRESH));
			assertEquals("101010100", info.getCityCode());
			assertFalse(source.isDueAt(context, id, new java.util.Date(), 1));
			// a forced fetch does ask, and fails without a server
			assertEquals(WeatherIcons.NET_ERROR, source.fetchWeather(context, "101010100", id, true, info));
			assertFalse(WeatherIcons.isSuccess(WeatherIcons.NET_ERROR));
		} finally {
			System.clearProperty("yuanweather.server");
		}
		assertEquals("北京", source.getCityName(context, id));
		assertEquals("101010100", source.getCityCode(context, id));
	}

	@Test
	public void iconAndCodeRules() {
		assertEquals(R.drawable.white_sunny1, WeatherIcons.getIconResId(0, false));
		assertEquals(R.drawable.white_sunny_n1, WeatherIcons.getIconResId(0, true));
		// no night icon for rain: the day one
		assertEquals(R.drawable.white_rain1, WeatherIcons.getIconResId(7, true));
		// unknown codes get the cloudy icon
		assertEquals(R.drawable.white_cloudy1, WeatherIcons.getIconResId(99, false));
		assertEquals("sunny_n.png", WeatherIcons.getIconFileName(0, true));

		assertEquals(9, WeatherIcons.getImgCode("大雨", 9));
		// without a code the text decides; the longest name wins
		assertEquals(7, WeatherIcons.getImgCode("小雨", -1));
		assertEquals(21, WeatherIcons.getImgCode("小到中雨", -1));
		assertEquals(53, WeatherIcons.getImgCode("霾", -1));
		assertEquals(0, WeatherIcons.getImgCode("晴转多云", -1));
		assertEquals(-1, WeatherIcons.getImgCode("", -1));

		assertEquals("4", WeatherIcons.getWindLevel("3-4级"));
		assertEquals("", WeatherIcons.getWindLevel("微风"));
		assertTrue(WeatherIcons.isNightTime(null, 530));
		assertFalse(WeatherIcons.isNightTime(null, 1200));
		assertTrue(WeatherIcons.isNightTime(null, 1800));
		assertNotEquals(WeatherIcons.getIconResId(1, false), WeatherIcons.getIconResId(1, true));
	}
}
