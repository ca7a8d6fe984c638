package com.nd.yuanweather.appwidget.astro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.ServerRun;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.DayFortuneTest;
import com.ralrazo.CommData.fortune.PeopleParam;
import com.ralrazo.CommData.CityInfo;

import server.FortuneModule;
import server.ReplacementServer;
import server.WeatherModule;
import com.nd.yuanweather.appwidget.ProviderWidgetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The 4x3 astro widget: placed, it draws today's almanac and the city's weather, its tap areas lie inside its least
 * size, its week's curve shows a stored profile's fortune with readable day labels, and its person and weather areas open
 * the app. Native graphics measure its texts and draw its dial as a device does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProviderWidgetManager.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AstroWidgetTest {
	@Test
	public void placedWidgetDrawsTodayAndItsWeatherAreaOpensTheApp() throws Exception {
		com.nd.yuanweather.activity.weather.StartTest.online();
		Context app = RuntimeEnvironment.getApplication();
		CityInfo city = ServerRun.savedCity("厦门", "101230201");
		// a stored birth profile gives the widget its week's fortune curve
		PeopleParam people = DayFortuneTest.person("周雨桐", "女", 1990, 3, 12, 9, "巳");
		people.lUid = AccountManager.getInstance(app).getValidUid();
		WeatherBackgroundManager.getInstance(app).getFortuneService().savePeople(app, people);
		ReplacementServer server = ReplacementServer.start();
		WeatherModule.install(server);
		FortuneModule.install(server);
		try {
			ServerRun.refreshed(city);
			placedWidget(app);
		} finally {
			server.stop();
		}
	}

	private void placedWidget(Context app) throws Exception {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int id = widgets.createWidget(AstroWidgetProvider_4x3.class, R.layout.astro_widget44);
		String weather = "";
		for (int i = 0; i < 200 && weather.length() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			weather = ((TextView) widgets.getViewFor(id).findViewById(R.id.weather_name)).getText().toString();
		}
		assertTrue(weather, weather.startsWith("厦门"));
		View view = widgets.getViewFor(id);
		assertTrue(((TextView) view.findViewById(R.id.lunar_date)).getText().length() > 0);
		assertEquals("周雨桐的运势指数", ((TextView) view.findViewById(R.id.fortune_person_name)).getText().toString());

		// placed at its least size (250 x 180 dp), each tap area has a size and lies inside the widget
		android.widget.FrameLayout host = new android.widget.FrameLayout(app);
		host.addView(view);
		host.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(180, View.MeasureSpec.EXACTLY));
		host.layout(0, 0, 250, 180);
		for (int tap : new int[] { R.id.fortune_person_layout, R.id.weather_layout, R.id.tool_layout, R.id.astro_curve_layer, R.id.astro_clock_layer }) {
			View v = view.findViewById(tap);
			android.graphics.Rect area = new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight());
			host.offsetDescendantRectToMyCoords(v, area);
			assertTrue(app.getResources().getResourceEntryName(tap) + area, !area.isEmpty() && area.bottom <= 180 && area.right <= 250);
		}
		// the curve's weekday labels, along its bottom, stand out from what lies under them
		View curve = view.findViewById(R.id.astro_curve_layer);
		for (int i = 0; i < 200 && ((android.widget.ImageView) curve).getDrawable() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Bitmap shot = Bitmap.createBitmap(250, 180, Bitmap.Config.ARGB_8888);
		host.draw(new Canvas(shot));
		android.graphics.Rect band = new android.graphics.Rect(0, curve.getHeight() * 4 / 5, curve.getWidth(), curve.getHeight());
		host.offsetDescendantRectToMyCoords(curve, band);
		float darkest = 1, brightest = 0;
		for (int y = band.top; y < band.bottom; y++) {
			for (int x = band.left; x < band.right; x++) {
				float light = Color.luminance(shot.getPixel(x, y));
				darkest = Math.min(darkest, light);
				brightest = Math.max(brightest, light);
			}
		}
		assertTrue(darkest + " to " + brightest, brightest - darkest > 0.5f);
		view.findViewById(R.id.fortune_person_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.nd.yuanweather.activity.LoadingActivity", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		view.findViewById(R.id.weather_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(opened);
		assertEquals("com.nd.yuanweather.activity.LoadingActivity", opened.getComponent().getClassName());
		assertEquals("1", opened.getAction());
	}
}
