package com.nd.yuanweather.activity.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.nd.yuanweather.ServerRun;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.MainActivity;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.almanac.WeatherIcons;
import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.ExactWeather.TimeWeather;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.WeatherModule;

/** The six-hour weather of the city comes with its forecast and shows as the hourly curve of its page. */
@RunWith(RobolectricTestRunner.class)
public class SixHourCurveTest {

	@Rule
	public final ServerRun servers = new ServerRun(WeatherModule::install);

	@Before
	public void online() {
		com.nd.yuanweather.activity.weather.StartTest.online();
	}

	@Test
	public void sixHourPeriodsShowOnTheCityPage() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		WeatherBackgroundManager manager = WeatherBackgroundManager.getInstance(context);
		com.nd.yuanweather.activity.CityManagerRefreshTest.clearCities(context);
		CityInfo city = new CityInfo();
		city.setName("哈尔滨");
		city.setCode("101050101");
		int id = manager.getCalendarSource().saveCity(context, city, true);
		assertEquals(WeatherIcons.OK, manager.getCityWeatherSource().fetchWeather(context, "101050101", id, false, new CityWeatherInfo()));
		manager.refreshCityWeather(context, true);

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		WeatherHomeFragment home = activity.getHomeFragment();
		WeatherView page = home.cityAdapter.getPageView(home.cityPager.getCurrentPage());
		assertEquals("101050101", page.getCityInfo().getCityCode());
		assertEquals(View.VISIBLE, page.findViewById(R.id.weather_hourly).getVisibility());

		List<TimeWeather> periods = page.getCityInfo().getExactWeather().getTimeWeathers();
		assertEquals(4, periods.size());
		for (int i = 0; i < periods.size(); i++) {
			TimeWeather p = periods.get(i);
			int begin = Integer.parseInt(p.beginTime.substring(0, 2));
			assertEquals(0, begin % 6);
			assertEquals((begin + 6) % 24, Integer.parseInt(p.endTime.substring(0, 2)));
			assertTrue(Integer.parseInt(p.hightemp) >= Integer.parseInt(p.lowtemp));
			if (i > 0) {
				assertEquals((Integer.parseInt(periods.get(i - 1).beginTime.substring(0, 2)) + 6) % 24, begin);
			}
		}
	}
}
