/*
 * Checks that the six-hour forecast periods and the living indexes of a saved city reach that
 * city's page on the main screen. A ServerRun rule built with WeatherModule::install supplies the
 * server. The test clears the saved cities, saves one, fetches its weather directly and refreshes
 * the manager, and only then builds the activity. It then checks the periods' hours and
 * temperatures, draws the curve view into a bitmap to count its bar-coloured pixels, and reads the
 * index texts.
 */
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

/** The six-hour weather and living indexes of the city come with its forecast and show on its page. */
@RunWith(RobolectricTestRunner.class)
public class SixHourCurveTest {

	@Rule
	public final ServerRun servers = new ServerRun(WeatherModule::install);

	@Before
	public void online() {
		com.nd.yuanweather.activity.weather.StartTest.online();
	}

	/**
	 * Native graphics mode lets drawing into a Bitmap produce real pixels, which the pixel count
	 * below depends on.
	 */
	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void sixHourPeriodsShowOnTheCityPage() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		WeatherBackgroundManager manager = WeatherBackgroundManager.getInstance(context);
		com.nd.yuanweather.activity.CityManagerRefreshTest.clearCities(context);
		CityInfo city = new CityInfo();
		city.setName("哈尔滨");
		city.setCode("101050101");
		int id = manager.getCalendarSource().saveCity(context, city, true);
		// The weather must be stored successfully before the refresh and the activity read it, so
		// a failed fetch stops the test here.
		assertEquals(WeatherIcons.OK, manager.getCityWeatherSource().fetchWeather(context, "101050101", id, false, new CityWeatherInfo()));
		manager.refreshCityWeather(context, true);

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		WeatherHomeFragment home = activity.getHomeFragment();
		// Takes the page view of whichever page the pager currently shows. With one saved city,
		// that is the city saved above.
		WeatherView page = home.cityAdapter.getPageView(home.cityPager.getCurrentPage());
		assertEquals("101050101", page.getCityInfo().getCityCode());
		assertEquals(View.VISIBLE, page.findViewById(R.id.weather_hourly).getVisibility());

		List<TimeWeather> periods = page.getCityInfo().getExactWeather().getTimeWeathers();
		// Four periods of six hours each cover a full day.
		assertEquals(4, periods.size());
		for (int i = 0; i < periods.size(); i++) {
			TimeWeather p = periods.get(i);
			// The hour is the first two characters of the time. "18:00" gives 18, which passes the
			// check 18 % 6 == 0.
			int begin = Integer.parseInt(p.beginTime.substring(0, 2));
			assertEquals(0, begin % 6);
			// The end hour wraps past midnight. A period beginning at 18 must end at (18 + 6) % 24
			// = 0.
			assertEquals((begin + 6) % 24, Integer.parseInt(p.endTime.substring(0, 2)));
			assertTrue(Integer.parseInt(p.hightemp) >= Integer.parseInt(p.lowtemp));
			if (i > 0) {
				// Each period must begin where the one before it ended. A period at 18 must be
				// followed by one at 0.
				assertEquals((Integer.parseInt(periods.get(i - 1).beginTime.substring(0, 2)) + 6) % 24, begin);
			}
		}

		// the curve lies in the page's scroll view and draws its bars
		View curve = page.findViewById(R.id.weather_hourly);
		View scroll = page.findViewById(R.id.listscroll);
		int[] at = new int[2], top = new int[2];
		curve.getLocationInWindow(at);
		scroll.getLocationInWindow(top);
		assertTrue(curve.getWidth() > 0 && curve.getHeight() > 0);
		// The bottom of the curve in window coordinates must not pass the bottom of the scroll
		// view's content, which is its first child's top plus that child's height.
		assertTrue(at[1] + curve.getHeight() <= top[1] + ((android.view.ViewGroup) scroll).getChildAt(0).getHeight());
		android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(curve.getWidth(), curve.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
		curve.draw(new android.graphics.Canvas(picture));
		int bar = 0;
		for (int y = 0; y < picture.getHeight(); y++) {
			for (int x = 0; x < picture.getWidth(); x++) {
				// Counts pixels that are exactly opaque 0xFFFF9900 in ARGB. Anti-aliased edges of
				// other shades are not counted.
				bar += picture.getPixel(x, y) == 0xFFFF9900 ? 1 : 0;
			}
		}
		// More than 50 pixels of that colour must be present for the bars to count as drawn.
		assertTrue(bar > 50);

		// the living indexes of the city's weather show under their title
		assertEquals(View.VISIBLE, page.findViewById(R.id.index_living).getVisibility());
		// visibleTexts skips views that are not shown, so the index titles must be on screen and
		// not merely present in the layout.
		String texts = StartTest.visibleTexts(page.findViewById(R.id.index_living)).toString();
		assertTrue(texts, texts.contains("穿衣指数") && texts.contains("雨伞指数"));
	}
}
