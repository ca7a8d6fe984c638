/*
 * Drives a start from the launcher intent through the splash activity to the main screen. It then
 * checks that the weather shown for the saved city matches what the server returns for it. The
 * class also holds static helpers that the other tests in this package call: a fake Wi-Fi
 * connection, a wait for the next started activity, and walks over a view tree. Every wait mixes a
 * real sleep, which gives threads outside the main looper time to run, with idling of the main
 * looper, and each wait stops after 100 rounds.
 */
package com.nd.yuanweather.activity.weather;

import com.nd.yuanweather.CalendarApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.nd.yuanweather.activity.LoadingActivity;
import com.nd.yuanweather.activity.MainActivity;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.almanac.WeatherIcons;
import com.nd.yuanweather.service.UpdateWeatherService;
import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.CityWeatherInfo;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import server.ReplacementServer;
import server.WeatherModule;

/** The start: the app from its launcher: the splash refreshes the saved city's weather, and the main screen shows it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Each round sleeps 50 ms and advances the main looper clock by 500 ms, so delayed posts such
	 * as a splash timer can fire. That allows up to about 50 seconds of looper time. The peek does
	 * not consume the intent; the final get does, and it returns null if nothing was started.
	 */
	public static Intent nextStarted(ShadowActivity shadow) throws Exception {
		for (int i = 0; i < 100 && shadow.peekNextStartedActivity() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		return shadow.getNextStartedActivity();
	}

	/**
	 * Builds a connected Wi-Fi NetworkInfo and installs it both as the active network and as the
	 * TYPE_WIFI entry. Checks that go through either path then see a network.
	 */
	public static void online() {
		android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
				android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED);
		// Sets the type name by reflection so that getTypeName() reports "WIFI" to code that
		// checks the name.
		org.robolectric.util.ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, wifi);
	}

	/** The texts that a screen shows, in layout order. */
	public static java.util.List<String> visibleTexts(android.view.View view) {
		java.util.List<String> texts = new java.util.ArrayList<String>();
		// isShown also depends on the view's ancestors, so a hidden subtree contributes nothing.
		if (!view.isShown()) {
			return texts;
		}
		if (view instanceof android.widget.TextView) {
			CharSequence text = ((android.widget.TextView) view).getText();
			// Text that is empty or only whitespace is skipped, and kept text is trimmed.
			if (text != null && text.toString().trim().length() > 0) {
				texts.add(text.toString().trim());
			}
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts.addAll(visibleTexts(group.getChildAt(i)));
			}
		}
		return texts;
	}

	/** The first view of a type in a view's tree, depth first; null where there is none. */
	public static <T> T find(android.view.View view, Class<T> type) {
		// The view itself is tested before its children, so a matching root is returned at once.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void launcherOpensTheWeatherOfTheSavedCity() throws Exception {
		// Robolectric instantiates the manifest's application class, and the test depends on that
		// being CalendarApp.
		assertTrue(RuntimeEnvironment.getApplication() instanceof CalendarApp);
		online();
		ReplacementServer server = ReplacementServer.start();
		try {
			WeatherModule.install(server);
			CityInfo city = new CityInfo();
			city.setName("厦门");
			city.setCode("101230201");
			WeatherBackgroundManager manager = WeatherBackgroundManager.getInstance(RuntimeEnvironment.getApplication());
			com.nd.yuanweather.activity.CityManagerRefreshTest.clearCities(RuntimeEnvironment.getApplication()); // singletons outlive a test
			// The returned id is reused below when the weather is fetched again for comparison.
			int id = manager.getCalendarSource().saveCity(RuntimeEnvironment.getApplication(), city, true);
			manager.refreshCityWeather(RuntimeEnvironment.getApplication(), true); // as the city search does after a save

			LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class,
					new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
			ShadowActivity shadow = shadowOf(splash);
			Intent next = nextStarted(shadow);
			// Any other first target is answered with RESULT_OK and the wait repeats once. A
			// second start that is not the main activity fails the assertion below.
			if (!MainActivity.class.getName().equals(next.getComponent().getClassName())) {
				shadow.receiveResult(next, Activity.RESULT_OK, null); // the help pages of a first start
				next = nextStarted(shadow);
			}
			assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

			// The main activity is built from the splash's own intent, so it receives any extras
			// the splash set.
			MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			// the host's part: the weather page's update request runs as a started service
			for (Intent started = shadowOf(main).getNextStartedService(); started != null; started = shadowOf(main).getNextStartedService()) {
				// Robolectric only records started services. The update service is run here by
				// hand, and every other recorded service is drained and ignored.
				if (started.getComponent().getClassName().equals(UpdateWeatherService.class.getName())) {
					// The start command is issued with flags 0 and start id 1.
					Robolectric.buildService(UpdateWeatherService.class, started).create().startCommand(0, 1);
				}
			}
			WeatherHomeFragment home = main.getHomeFragment();
			CityWeatherInfo showing = null;
			// Waits until the current page's city has a non-empty now-weather, for at most 100
			// rounds.
			for (int i = 0; i < 100 && (showing == null || showing.getRealTimeWeather() == null || android.text.TextUtils.isEmpty(showing.getRealTimeWeather().getNowWeather())); i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				showing = home.cityAdapter.getCity(home.cityPager.getCurrentPage());
			}
			// The joined texts of the whole window serve as the failure message if the city name
			// is missing.
			String shown = visibleTexts(main.getWindow().getDecorView()).toString();
			assertTrue(shown, shown.contains("厦门"));
			assertEquals("101230201", showing.getCityCode());
			CityWeatherInfo served = new CityWeatherInfo();
			// A fresh fetch into a new object gives the server's current answer, which is then
			// compared with what the page holds.
			assertEquals(WeatherIcons.OK, manager.getCityWeatherSource().fetchWeather(main, "101230201", id, false, served));
			assertEquals(served.getRealTimeWeather().getNowWeather(), showing.getRealTimeWeather().getNowWeather());
		} finally {
			server.stop();
		}
	}
}
