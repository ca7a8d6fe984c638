package com.nd.yuanweather.im.userinfo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.nd.android.chat.message.erp.FileMessage;
import com.nd.android.u.ui.messageUtils.MessageContentProcessor;
import com.nd.yuanweather.ServerRun;
import com.nd.yuanweather.activity.weather.StartTest;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.event.WeatherUpdater;
import com.nd.yuanweather.im.launcher.ChatRun;
import com.nd.yuanweather.im.launcher.ImLauncher;
import com.ralrazo.CommData.CityInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.WeatherModule;

/** A sent text carries the device's position: the weather update's fix reaches the account, which the chat reads (longitude:latitude). */
@RunWith(RobolectricTestRunner.class)
public class LocationInTextTest {
	@Rule
	public final ServerRun servers = new ServerRun(WeatherModule::install);

	@Test
	public void theDevicesPositionGoesInTheText() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		StartTest.online();
		CityInfo city = new CityInfo();
		// the located city, as the city search's "locate me" saves it before the position is known
		city.setName("厦门");
		city.setCode("000000000");
		city.setFromGps(2);
		int id = WeatherBackgroundManager.getInstance(app).getCalendarSource().saveCity(app, city, true);
		// the device's network position
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(24.48);
		here.setLongitude(118.09);
		here.setTime(System.currentTimeMillis());
		ImLauncher.init(app);

		// the located city's update locates the device on the way
		WeatherUpdater.getInstance(app).scheduleUpdate(id, city.getCode());
		FileMessage text = new FileMessage();
		text.body = "好的，我六点五十就到";
		assertTrue(ChatRun.await(() -> {
			shadowOf(lm).simulateLocation(here);
			return new MessageContentProcessor().serialize(text).endsWith("&<location>118.09:24.48<location>&");
		}));
	}
}
