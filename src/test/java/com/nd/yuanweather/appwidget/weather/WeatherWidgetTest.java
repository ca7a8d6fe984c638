package com.nd.yuanweather.appwidget.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.appwidget.ProviderWidgetManager;
import com.nd.yuanweather.service.WidgetService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;

/** A 4x1 weather widget placed on the home screen: its update runs the widget service, which draws it; a tap on its middle area opens the app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProviderWidgetManager.class)
public class WeatherWidgetTest {
	@Test
	public void placedWidgetIsDrawnAndItsMiddleAreaOpensTheApp() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int id = widgets.createWidget(WidgetProvider_4x1.class, R.layout.widget_4x1);
		ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
		Intent started;
		Intent update = null;
		while ((started = shadowApp.getNextStartedService()) != null) {
			if (WidgetService.class.getName().equals(started.getComponent().getClassName())) {
				update = started;
			}
		}
		assertNotNull(update);
		assertEquals(1, WidgetBaseProvider.getWidgetSetting(app, 0));
		ImageView image = (ImageView) widgets.getViewFor(id).findViewById(R.id.widget_image);
		assertNull(image.getDrawable());
		Robolectric.buildService(WidgetService.class, update).create().startCommand(0, 1);
		for (int i = 0; i < 200 && image.getDrawable() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			image = (ImageView) widgets.getViewFor(id).findViewById(R.id.widget_image);
		}
		assertNotNull(image.getDrawable());
		View view = widgets.getViewFor(id);
		view.findViewById(R.id.widget_4_1_hot_area_mid).performClick();
		Intent tap = shadowApp.getNextStartedService();
		while (tap != null && !WidgetService.class.getName().equals(tap.getComponent().getClassName())) {
			tap = shadowApp.getNextStartedService(); // the update thread may start others first
		}
		assertNotNull(tap);
		Robolectric.buildService(WidgetService.class, tap).create().startCommand(0, 2);
		Intent opened = null;
		for (int i = 0; i < 100 && opened == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			opened = shadowApp.getNextStartedActivity();
			if (opened == null) {
				Thread.sleep(50);
			}
		}
		assertNotNull(opened);
		assertEquals("com.nd.yuanweather.activity.LoadingActivity", opened.getComponent().getClassName());
		assertEquals("0", opened.getAction());
	}
}
