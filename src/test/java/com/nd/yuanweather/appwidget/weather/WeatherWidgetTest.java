/*
 * Drives the weather widgets as the home screen would: placing a provider queues a WidgetService
 * intent, and the tests run that service by hand, then poll the main looper until the
 * RecordingCanvas shadow has recorded the expected text and the widget's image view holds a
 * drawable. Hot-area taps are clicks on the inflated RemoteViews; each click yields a
 * started-service intent, which is run in turn, and the intents or activities it starts are
 * checked. Other tests point the skin setting at a written, missing or bundled skin folder and
 * check the message or the layout coordinates that result.
 */
package com.nd.yuanweather.appwidget.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.calendar.data.cache.CityWeatherDao;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.yuanweather.ServerRun;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.LoadingActivity;
import com.nd.yuanweather.activity.weather.StartTest;
import com.nd.yuanweather.appwidget.ProviderWidgetManager;
import com.nd.yuanweather.appwidget.RecordingCanvas;
import com.nd.yuanweather.appwidget.helper.WidgetActions;
import com.nd.yuanweather.appwidget.helper.WidgetHelper;
import com.nd.yuanweather.appwidget.weather.skin.DrawImageInfo;
import com.nd.yuanweather.appwidget.weather.skin.DrawTextInfo;
import com.nd.yuanweather.appwidget.weather.skin.SkinLoader;
import com.nd.yuanweather.business.almanac.WeatherIcons;
import com.nd.yuanweather.service.TimeService;
import com.nd.yuanweather.service.UpdateWeatherService;
import com.nd.yuanweather.service.WidgetService;
import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HotAreaAppInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import server.WeatherModule;

/**
 * A 4x1 weather widget placed on the home screen: its update runs the widget service, which draws the
 * default skin with the city, its weather and the time; its left area refreshes the weather, its
 * right area switches to the next city and its middle area opens the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ProviderWidgetManager.class, RecordingCanvas.class })
public class WeatherWidgetTest {
	// Each test gets the replacement server with the weather module installed, so city refreshes
	// and widget draws fetch from it.
	@Rule
	public final ServerRun servers = new ServerRun(WeatherModule::install);
	private Context app;
	private ShadowApplication shadowApp;

	@Before
	public void start() throws Exception {
		StartTest.online();
		app = RuntimeEnvironment.getApplication();
		shadowApp = shadowOf(RuntimeEnvironment.getApplication());
		// RecordingCanvas keeps its list in a static field, so clearing it here keeps draws from
		// an earlier test out of this one.
		RecordingCanvas.clear();
	}

	/** A city the user added at the end of the list (as the city screen sorts it), with its weather fetched from the server. */
	private int addCity(String name, String code, int sort) throws Exception {
		// The sort value places the city in the list: 0 for the first city added, 1 for the next,
		// and so on.
		CityInfo city = new CityInfo();
		city.setName(name);
		city.setCode(code);
		city.setSort(sort);
		CityWeatherDao.getInstance(app).saveCity(app, city, true);
		// The city must already be saved, since the refresh is for that stored city; empty weather
		// here would leave nothing for the widget to draw.
		assertTrue(!ServerRun.refreshed(city).isNullData());
		// The id is read after saveCity, which is the id the widget city setting and the service
		// intents compare against.
		return city.getId();
	}

	/** Runs the widget service for an intent and waits until the widget shows a rendered image holding text. */
	private List<String> drawnBy(Intent intent, int id, String text) throws Exception {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// Cleared before the service runs, so the returned list holds only this run's draws.
		RecordingCanvas.clear();
		// Runs the service once with start id 1; the draw may finish later on another thread,
		// which is why both loops below poll.
		Robolectric.buildService(WidgetService.class, intent).create().startCommand(0, 1);
		// Waits up to about ten seconds for the text to be drawn, then up to two more seconds for
		// the RemoteViews image to reach the view; it returns the snapshot either way, leaving the
		// check to the caller.
		for (int i = 0; i < 200 && !RecordingCanvas.drawn().contains(text); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		for (int i = 0; i < 40 && ((ImageView) widgets.getViewFor(id).findViewById(R.id.widget_image)).getDrawable() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return RecordingCanvas.drawn();
	}

	private static boolean showsMinute(String images, DateInfo time) {
		// Checks both built-in digit images of the minute: for minute 42, "drawable/n4" and
		// "drawable/n2"; for minute 7, "drawable/n0" and "drawable/n7".
		return images.contains("drawable/n" + (time.minute / 10)) && images.contains("drawable/n" + (time.minute % 10));
	}

	private Intent tap(int id, int area) {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// Drains the queue of started services, so the nextStarted call below sees the service
		// started by this click and not an earlier one.
		while (shadowApp.getNextStartedService() != null) {
			// what ran before the tap
		}
		widgets.getViewFor(id).findViewById(area).performClick();
		Intent tap = ServerRun.nextStarted(WidgetService.class);
		assertNotNull(tap);
		// Start id 2 tells this run apart from the update run; idling afterwards lets anything the
		// tap posted to the main looper run.
		Robolectric.buildService(WidgetService.class, tap).create().startCommand(0, 2);
		shadowOf(Looper.getMainLooper()).idle();
		return tap;
	}

	@Test
	public void placedWidgetShowsCityWeatherAndTimeAndItsAreasRefreshSwitchAndOpen() throws Exception {
		int xiamen = addCity("厦门", "101230201", 0);
		int beijing = addCity("北京", "101010100", 1);
		WidgetHelper.setWidgetCityId(app, xiamen);
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int id = widgets.createWidget(WidgetProvider_4x1.class, R.layout.widget_4x1);
		// Placing the widget only queues the service; the image is still empty until that intent
		// is run.
		Intent update = ServerRun.nextStarted(WidgetService.class);
		assertNotNull(update);
		// Placement must leave getWidgetSetting at 1 for 0.
		assertEquals(1, WidgetBaseProvider.getWidgetSetting(app, 0));
		assertNull(((ImageView) widgets.getViewFor(id).findViewById(R.id.widget_image)).getDrawable());

		// The time is read before drawing and again after, so the minute check passes even if the
		// minute turns during the draw.
		DateInfo now = LunarCalendarUtil.today();
		List<String> drawn = drawnBy(update, id, "厦门");
		View view = widgets.getViewFor(id);
		assertNotNull(((ImageView) view.findViewById(R.id.widget_image)).getDrawable());
		// An empty message means no error text was laid over the rendered image.
		assertEquals("", ((TextView) view.findViewById(R.id.widget_message)).getText().toString());
		assertTrue(drawn.toString(), drawn.contains("厦门"));
		CityWeatherInfo weather = new CityWeatherInfo();
		// Loads the stored weather of the widget's city, so the expected temperature string is
		// exactly what the widget had to draw.
		new WeatherIcons(app).loadCityWeather(app, xiamen, weather);
		assertTrue(drawn.toString(), drawn.contains(weather.getRealTimeWeather().getTempValue()));
		// the minutes in the skin's built-in digits (the minute may have turned while it drew)
		DateInfo after = LunarCalendarUtil.today();
		String images = drawn.toString();
		assertTrue(images, showsMinute(images, now) || showsMinute(images, after));

		// left: refresh the weather of the widget's city
		tap(id, R.id.widget_4_1_hot_area_left);
		Intent refresh = ServerRun.nextStarted(UpdateWeatherService.class);
		assertNotNull(refresh);
		// The left area refreshes the widget's city, so the refresh intent must carry that city's
		// id, and a toast confirms the update.
		assertEquals(xiamen, refresh.getIntExtra("id", -1));
		assertEquals(app.getString(R.string.update_weather_amend), ShadowToast.getTextOfLatestToast());

		// right: the next city, which the timer service makes the widget's and draws
		tap(id, R.id.widget_4_1_hot_area_right);
		// The right area does not switch the city directly; it starts the timer service with the
		// next city's id.
		Intent switchCity = ServerRun.nextStarted(TimeService.class);
		assertNotNull(switchCity);
		assertEquals(beijing, switchCity.getIntExtra("city_id", -1));
		// Running the timer service with start id 3 must store the new city and queue a fresh
		// widget draw.
		Robolectric.buildService(TimeService.class, switchCity).create().startCommand(0, 3);
		assertEquals(beijing, WidgetHelper.getWidgetCityId(app));
		Intent redraw = ServerRun.nextStarted(WidgetService.class);
		assertNotNull(redraw);
		assertTrue(drawnBy(redraw, id, "北京").contains("北京"));

		// middle: open the app
		tap(id, R.id.widget_4_1_hot_area_mid);
		Intent opened = null;
		// Up to 100 idle rounds, sleeping 50 ms only while nothing has started yet.
		for (int i = 0; i < 100 && opened == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			opened = shadowApp.getNextStartedActivity();
			if (opened == null) {
				Thread.sleep(50);
			}
		}
		assertNotNull(opened);
		assertEquals("com.nd.yuanweather.activity.LoadingActivity", opened.getComponent().getClassName());
		// The middle area opens the loading screen with action "0".
		assertEquals("0", opened.getAction());

		// middle, set to an app of the phone's list (this one) as the hot-area screen stores it: that app opens
		HotAreaAppInfo chosen = new HotAreaAppInfo();
		chosen.setIntentUri(new Intent().setComponent(new ComponentName(app, LoadingActivity.class)).toURI());
		// commit() writes synchronously, so the service run by the next tap already reads the
		// chosen app under the key "HotArea_4_1_2".
		WidgetActions.getWidgetPrefs(app, "calendarSet").edit().putString("HotArea_4_1_2", chosen.toJsonString()).commit();
		tap(id, R.id.widget_4_1_hot_area_mid);
		for (int i = 0; i < 100 && (opened = shadowApp.getNextStartedActivity()) == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(LoadingActivity.class.getName(), opened.getComponent().getClassName());
		// An app chosen for the hot area is opened from its stored intent URI and carries
		// "activity" as its "type" extra.
		assertEquals("activity", opened.getStringExtra("type"));
	}

	@Test
	public void aSkinWithoutTheWidgetsSizeAsksForOneThatHasIt() throws Exception {
		File skin = new File(app.getFilesDir(), "skins/narrow");
		skin.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(skin, "skin.xml"))) {
			// The skin defines only a 4x1 widget entry, so a 5x1 widget finds no entry for its
			// size.
			out.write(("<Skins CN_Name=\"narrow\"><Widget Name=\"4x1\" Width=\"320\" Height=\"100\" BuiltInDigits=\"true\" BuiltInWeatherIcons=\"true\""
					+ " BuiltInBackground=\"true\"><Text Type=\"ND_CUSTOM\" TextKey=\"$nd_city\" X=\"10\" Y=\"40\" Size=\"16\"/></Widget></Skins>")
					.getBytes(StandardCharsets.UTF_8));
		}
		WidgetHelper.setSkin(app, skin.getPath(), false);
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// The 5x1 provider is placed with the 4x1 layout, which is the layout that holds the
		// message view read below.
		int id = widgets.createWidget(WidgetProvider_5x1.class, R.layout.widget_4x1);
		Robolectric.buildService(WidgetService.class, ServerRun.nextStarted(WidgetService.class)).create().startCommand(0, 1);
		String message = "";
		for (int i = 0; i < 200 && message.length() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			message = ((TextView) widgets.getViewFor(id).findViewById(R.id.widget_message)).getText().toString();
		}
		// The message names the unsupported 5x1 size and points to the 4x1 widget.
		assertEquals("当前皮肤不支持5x1\n请下载支持5x1的皮肤或使用4x1插件", message);
	}

	@Test
	public void aSkinWhoseFolderIsGoneFallsBackToTheBundledOne() throws Exception {
		WidgetHelper.setWidgetCityId(app, addCity("厦门", "101230201", 0));
		// The skin path points at a folder that was never created; drawing must still succeed with
		// the bundled skin and leave no message.
		WidgetHelper.setSkin(app, new File(app.getFilesDir(), "skins/removed").getPath(), false);
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int id = widgets.createWidget(WidgetProvider_4x1.class, R.layout.widget_4x1);
		assertTrue(drawnBy(ServerRun.nextStarted(WidgetService.class), id, "厦门").contains("厦门"));
		assertEquals("", ((TextView) widgets.getViewFor(id).findViewById(R.id.widget_message)).getText().toString());
	}

	/** The two-row sizes draw each text line (the date's too) above, below or right of the weather icon, never under it. */
	@Test
	public void theTwoRowSizesDrawNoTextUnderTheWeatherIcon() throws Exception {
		for (String size : new String[] { "4x2", "5x2" }) {
			SkinLoader skin = new SkinLoader();
			// Loads the bundled skin's layout for each two-row size from its "skin1/" entry.
			skin.loadSkin(app, WidgetHelper.getSkinDir(app), size, "skin1/");
			DrawImageInfo icon = null;
			for (DrawImageInfo image : skin.config.getImageInfos()) {
				// Keeps the last image of the current-weather icon type; if the skin has none,
				// icon stays null and the loop below throws.
				icon = "ND_WEATHER_ICON_CURRENT".equals(image.Type) ? image : icon;
			}
			for (DrawTextInfo text : skin.config.getTextInfos()) {
				// Y is the text's baseline, so the text spans Y - Size to Y; for an icon with Y 20
				// and bottom 80, a text at Y 100 with Size 16 starts at 84, which is at or below
				// 80, so it is clear.
				boolean clear = text.Y <= icon.Y || text.Y - text.Size >= icon.bottom || text.X >= icon.right;
				assertTrue(size + " " + text.TextKey, clear);
			}
		}
	}
}
