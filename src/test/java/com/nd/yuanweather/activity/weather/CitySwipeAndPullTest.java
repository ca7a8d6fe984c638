package com.nd.yuanweather.activity.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.nd.yuanweather.activity.CityManagerRefreshTest;
import com.nd.yuanweather.activity.MainActivity;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.CityAdStore;
import com.nd.yuanweather.service.UpdateWeatherService;
import com.nd.yuanweather.widget.CustomViewPager;
import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.CityWeatherInfo;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ReplacementServer;
import server.WeatherModule;

/** Job 3: a swipe on the weather page shows the next saved city, and pulling that page fetches its weather. */
@RunWith(RobolectricTestRunner.class)
public class CitySwipeAndPullTest {

	private static CityInfo city(String name, String code) {
		CityInfo city = new CityInfo();
		city.setName(name);
		city.setCode(code);
		return city;
	}

	private static Intent nextUpdate(Context context) {
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (started != null && !UpdateWeatherService.class.getName().equals(started.getComponent().getClassName())) {
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		}
		return started;
	}

	/** A finger drags the page down from its top by half its height and lets go. */
	private static void pull(WeatherView page) {
		long t = android.os.SystemClock.uptimeMillis();
		float x = page.getWidth() / 2f;
		float y = page.getHeight() / 5f;
		page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i, android.view.MotionEvent.ACTION_MOVE, x, y + page.getHeight() * 0.05f * i, 0));
		}
		page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 220, android.view.MotionEvent.ACTION_UP, x, y + page.getHeight() * 0.5f, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void swipeShowsTheNextCityAndPullFetchesItsWeather() throws Exception {
		StartTest.online();
		Context context = RuntimeEnvironment.getApplication();
		ReplacementServer server = ReplacementServer.start();
		try {
			WeatherModule.install(server);
			WeatherBackgroundManager manager = WeatherBackgroundManager.getInstance(context);
			CityManagerRefreshTest.clearCities(context); // singletons outlive a test
			CityAdStore store = manager.getCalendarSource();
			store.saveCity(context, city("厦门", "101230201"), true);
			store.saveCity(context, city("广州", "101280101"), false);
			manager.refreshCityWeather(context, true);

			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			WeatherHomeFragment home = activity.getHomeFragment();
			CustomViewPager pager = home.cityPager;
			assertEquals(2, home.cityAdapter.getCount());

			// a finger drags the page left by more than half its width and lets go
			assertTrue(pager.getWidth() > 0);
			assertTrue(pager.beginFakeDrag());
			pager.fakeDragBy(-pager.getWidth() * 0.6f);
			pager.endFakeDrag();
			for (int i = 0; i < 100 && pager.getCurrentPage() != 1; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				pager.computeScroll(); // what each drawn frame does
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			assertEquals(1, pager.getCurrentItem());
			CityWeatherInfo shown = home.cityAdapter.getCity(pager.getCurrentPage());
			assertEquals("101280101", shown.getCityCode());
			String texts = StartTest.visibleTexts(activity.getWindow().getDecorView()).toString();
			assertTrue(texts, texts.contains("广州 2/2"));

			// the resumed page shows no update band; a finger pulling it down starts the update of its city
			shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
			WeatherView page = home.cityAdapter.getPageView(pager.getCurrentPage());
			assertFalse(StartTest.visibleTexts(page).toString(), StartTest.visibleTexts(page).contains("正在更新天气…"));
			pull(page);
			assertTrue(StartTest.visibleTexts(page).contains("正在更新天气…"));
			Intent update = nextUpdate(context);
			assertNotNull(update);
			assertEquals(shown.getId(), update.getIntExtra("id", -1));
			Robolectric.buildService(UpdateWeatherService.class, update).create().startCommand(0, 1);
			// the page is done when the city's reload has been handed back to the main thread
			for (int i = 0; i < 100 && !(shown.getUpdateState() == 0 && page.getCityInfo().getIsRefreshToView()
					&& !page.isRefreshing() && shown.getRealTimeWeather() != null
					&& !android.text.TextUtils.isEmpty(shown.getRealTimeWeather().getNowWeather())
					&& StartTest.visibleTexts(page).toString().contains(shown.getRealTimeWeather().getNowWeather())); i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
				shown = home.cityAdapter.getCity(pager.getCurrentPage());
			}
			assertEquals("101280101", shown.getCityCode());
			assertFalse(page.isRefreshing()); // the update's end closed the band
			String weather = shown.getRealTimeWeather().getNowWeather();
			texts = StartTest.visibleTexts(page).toString();
			assertTrue(weather + " in " + texts, texts.contains(weather));

			// pulled twice more soon after: nothing is fetched again, and the header closes each time
			for (int i = 0; i < 2; i++) {
				pull(page);
				assertFalse(page.isRefreshing());
			}
			// a tap on the state line soon after says no update is needed, then shows the weather's time again
			android.widget.TextView state = (android.widget.TextView) page.findViewById(com.nd.yuanweather.R.id.update_state);
			com.nd.yuanweather.scenelib.SceneRun.tap(state);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			assertEquals(shown.getStateText(), state.getText().toString());
			assertFalse(state.getText().toString(), state.getText().toString().startsWith("正在更新"));
			assertNull(nextUpdate(context));
		} finally {
			server.stop();
		}
	}
}
