package com.nd.yuanweather.appwidget.astro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import java.io.File;
import java.util.Calendar;

/**
 * The 4x3 astro widget: placed, it draws today's almanac, the city's weather and the stored person's week of luck with
 * today's label in its own colour and every label readable on the curve's plate, its tap areas lie inside its least size, and its person and weather areas open the app. Native graphics measure its texts and draw its dial as a device does.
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
		PeopleParam people = DayFortuneTest.person("王五", "男", 1990, 3, 15, 13, "未");
		people.lUid = AccountManager.getInstance(app).getValidUid();
		assertTrue(WeatherBackgroundManager.getInstance(app).getFortuneService().savePeople(app, people));
		ReplacementServer server = ReplacementServer.start();
		WeatherModule.install(server);
		FortuneModule.install(server);
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int id;
		String weather = "";
		try {
			ServerRun.refreshed(city);
			id = widgets.createWidget(AstroWidgetProvider_4x3.class, R.layout.astro_widget44);
			for (int i = 0; i < 200 && weather.length() == 0; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
				weather = ((TextView) widgets.getViewFor(id).findViewById(R.id.weather_name)).getText().toString();
			}
		} finally {
			server.stop();
		}
		assertTrue(weather, weather.startsWith("厦门"));
		View view = widgets.getViewFor(id);
		assertTrue(((TextView) view.findViewById(R.id.lunar_date)).getText().length() > 0);
		assertEquals("王五的运势指数", ((TextView) view.findViewById(R.id.fortune_person_name)).getText().toString());
		// the week's chart (Monday first): below the bars, only today's label is drawn in another colour than the rest
		File[] curves = app.getFilesDir().listFiles((dir, name) -> name.startsWith("astro_curve_"));
		Bitmap chart = BitmapFactory.decodeFile(curves[0].getPath());
		int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
		int[] label = new int[7];
		for (int day = 0; day < 7; day++) {
			// each label's most opaque pixel, whose colour is the label's paint colour
			for (int x = chart.getWidth() * day / 7; x < chart.getWidth() * (day + 1) / 7; x++) {
				for (int y = Math.round(40 * app.getResources().getDisplayMetrics().density) + 2; y < chart.getHeight(); y++) {
					label[day] = chart.getPixel(x, y) >>> 24 > label[day] >>> 24 ? chart.getPixel(x, y) : label[day];
				}
			}
		}
		for (int day = 0; day < 7; day++) {
			int other = label[(today + 1) % 7], distance = 0;
			for (int shift = 0; shift < 24; shift += 8) {
				distance += Math.abs((label[day] >> shift & 0xff) - (other >> shift & 0xff));
			}
			assertTrue(day + ": " + Integer.toHexString(label[day]), label[day] >>> 24 > 0x80 && (day == today) == (distance > 96));
		}
		// the bar drawn over today's label is today's entry of the widget's week
		Calendar now = Calendar.getInstance();
		assertEquals(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH),
				new AstroInfoManager(app).getWeeklyLuck().vecJxValue.get(today).date);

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
