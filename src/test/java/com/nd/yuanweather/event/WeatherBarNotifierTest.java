/*
 * Saves a city with weather, points the widget at it and runs a 4x2 widget update. It then starts
 * the timer service with action 40 and polls the notification-manager shadow for the notice posted
 * under the statusbarid_weather string id. That notice must carry the ongoing flag. Its content
 * view, inflated into a throwaway FrameLayout, must show the city's name in txtCity.
 */
package com.nd.yuanweather.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nd.yuanweather.ServerRun;
import com.nd.yuanweather.R;
import com.nd.yuanweather.appwidget.helper.WidgetHelper;
import com.nd.yuanweather.appwidget.weather.WidgetProvider_4x2;
import com.nd.yuanweather.service.TimeService;
import com.ralrazo.CommData.CityInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * With a weather widget placed, the timer service's action 40 puts the widget city's weather into the
 * ongoing status-bar notice.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherBarNotifierTest {
	@After
	public void settle() throws InterruptedException {
		// Called after the test so work the service began does not run into the next test.
		ServerRun.settle();
	}

	@Test
	public void statusBarShowsTheCitysWeather() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		CityInfo city = ServerRun.cityWithWeather("厦门", "101230201");
		// The widget city set here is the city whose name the status-bar notice is expected to
		// show.
		WidgetHelper.setWidgetCityId(context, city.getId());
		// a 4x2 weather widget is on the home screen
		new WidgetProvider_4x2().onUpdate(context, AppWidgetManager.getInstance(context), new int[] { 1 });

		Intent update = new Intent(context, TimeService.class);
		update.putExtra("action_type", 40);
		Robolectric.buildService(TimeService.class, update).create().startCommand(0, 1);

		ShadowNotificationManager notices = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
		Notification bar = null;
		// Up to 200 polls 50 ms apart, about ten seconds, since the notice may appear after
		// startCommand returns.
		for (int i = 0; i < 200 && bar == null; i++) {
			Thread.sleep(50);
			bar = notices.getNotification(R.string.statusbarid_weather);
		}
		assertNotNull(bar);
		// Masks out the other flags so only the ongoing bit is compared.
		assertEquals(Notification.FLAG_ONGOING_EVENT, bar.flags & Notification.FLAG_ONGOING_EVENT);
		// The RemoteViews are applied to a new FrameLayout parent only so the rendered text can be
		// read back.
		TextView cityText = (TextView) bar.contentView.apply(context, new FrameLayout(context)).findViewById(R.id.txtCity);
		assertEquals("厦门", cityText.getText().toString());
	}
}
