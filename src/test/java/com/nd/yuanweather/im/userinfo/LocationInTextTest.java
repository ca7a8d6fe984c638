package com.nd.yuanweather.im.userinfo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import com.nd.android.u.apprecord.manager.AppRecordManager;
import com.nd.yuanweather.ServerRun;
import com.nd.yuanweather.activity.weather.StartTest;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.location.CityLocator;
import com.nd.yuanweather.event.WeatherUpdater;
import com.nd.yuanweather.im.launcher.ChatRun;
import com.ralrazo.CommData.CityInfo;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import server.CalendarModule;
import server.WeatherModule;

/**
 * A sent text carries the device's position: the weather update's fix reaches the account, which the chat reads (longitude:latitude);
 * the fix resolves the located city to the city at that position (Xiamen, not one at the swapped coordinates).
 */
@RunWith(RobolectricTestRunner.class)
public class LocationInTextTest {
	@Rule
	public final ServerRun servers = new ServerRun(WeatherModule::install, CalendarModule::install);

	@Test
	public void theDevicesPositionGoesInTheText() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		StartTest.online();
		com.nd.yuanweather.activity.CityManagerRefreshTest.clearCities(app); // singletons outlive a test
		WeatherUpdater.getInstance(app).resetUpdateState();
		CityInfo city = new CityInfo();
		// the located city, as the city search's "locate me" saves it before the position is known
		city.setName("厦门");
		city.setCode("000000000");
		city.setFromGps(2);
		int id = WeatherBackgroundManager.getInstance(app).getCalendarSource().saveCity(app, city, true);
		// the device's network position
		// (the location service as the update's locator holds it: the updater outlives a test)
		CityLocator locator = ReflectionHelpers.getField(WeatherUpdater.getInstance(app), "cityStore");
		LocationManager lm = ReflectionHelpers.getField(locator, "locationManager");
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(24.48);
		here.setLongitude(118.09);
		here.setTime(System.currentTimeMillis());
		// the app's account as the chat reads it (ImLauncher.init)
		AppRecordManager.getInstance().setApi(new ImUserProvider(app));

		// the located city's update locates the device on the way
		WeatherUpdater.getInstance(app).scheduleUpdate(id, city.getCode());
		// what the chat writes into a sent text's location markup (MessageContentProcessor.serialize: longitude:latitude)
		assertTrue(ChatRun.await(() -> {
			shadowOf(lm).simulateLocation(here);
			return Arrays.equals(new String[] { "118.09", "24.48" }, AppRecordManager.getInstance().getLocation());
		}));
		// the update ends (no part of it runs on into the next test)
		assertTrue(ChatRun.await(() -> !(Boolean) ReflectionHelpers.getField(WeatherUpdater.getInstance(app), "updating")));
		assertTrue(ChatRun.await(() -> "101230201".equals(WeatherBackgroundManager.getInstance(app).getCalendarSource().getCity(app, id).getCode())));
	}
}
