/*
 * Drives the widget skin flow end to end against the replacement weather server. It publishes one
 * skin record, opens the skin list and follows its click to the intro screen, then downloads and
 * applies the skin. It then checks that the placed 4x1 widget redraws and that the list row shows
 * its downloaded label. Before each test the skin manager's cached instance and folders are reset,
 * so the download lands in this run's storage; after each test the skin is deleted. Robolectric
 * does not run the services the app starts, so their intents are taken from the queue and run by
 * hand in order: TimeService switches the skin, then WidgetService redraws onto RecordingCanvas.
 */
package com.nd.yuanweather.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.nd.calendar.common.FileHelper;
import com.nd.yuanweather.R;
import com.nd.yuanweather.ServerRun;
import com.nd.yuanweather.activity.setting.UIWidgetSkinIntroAty;
import com.nd.yuanweather.activity.setting.UIWidgetSkinMgrAty;
import com.nd.yuanweather.activity.weather.StartTest;
import com.nd.yuanweather.appwidget.ProviderWidgetManager;
import com.nd.yuanweather.appwidget.RecordingCanvas;
import com.nd.yuanweather.appwidget.helper.WidgetHelper;
import com.nd.yuanweather.appwidget.weather.WidgetProvider_4x1;
import com.nd.yuanweather.appwidget.weather.skin.Skin;
import com.nd.yuanweather.service.TimeService;
import com.nd.yuanweather.service.WidgetService;
import com.ralrazo.CommData.CityWeatherInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import server.WeatherModule;

/**
 * Widget skins: a skin the server publishes is listed, downloaded from the server and installed; applied,
 * the placed weather widget draws with it; back in the list, the skin is marked as downloaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ProviderWidgetManager.class, RecordingCanvas.class })
public class WidgetSkinDownloadTest {
	// Starts the replacement weather server for each test; servers.publish later sets the body it
	// answers for the skin list.
	@Rule
	public final ServerRun servers = new ServerRun(WeatherModule::install);
	private Context app;
	private ShadowApplication shadowApp;

	@Before
	public void start() throws Exception {
		StartTest.online();
		// a device with its storage mounted; the skin manager's folders are this run's storage
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Clearing the cached instance means a manager built by an earlier test, with its old
		// folders, is not reused.
		ReflectionHelpers.setStaticField(WidgetSkinManager.class, "instance", null);
		// Both folders are set with a trailing separator to this run's calendar skin and thumbnail
		// directories.
		ReflectionHelpers.setStaticField(WidgetSkinManager.class, "skinDir", FileHelper.getCalendarSkinDir() + File.separator);
		ReflectionHelpers.setStaticField(WidgetSkinManager.class, "thumbDir", FileHelper.getCalendarThumbDir() + File.separator);
		app = RuntimeEnvironment.getApplication();
		shadowApp = shadowOf(RuntimeEnvironment.getApplication());
	}

	@After
	public void stop() {
		// the installed skin and the manager stay with this run only
		WidgetSkinManager.deleteSkin("skin7");
		// Cleared again so later tests do not inherit a manager that points at this run's folders.
		ReflectionHelpers.setStaticField(WidgetSkinManager.class, "instance", null);
	}

	@Test
	public void aPublishedSkinIsDownloadedInstalledAndAppliedToThePlacedWidget() throws Exception {
		// The refreshed weather's real-time temperature later builds the text the widget must
		// draw.
		final CityWeatherInfo weather = ServerRun.refreshed(ServerRun.savedCity("厦门", "101230201"));
		// A placed widget gives the applied skin something to redraw.
		shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetProvider_4x1.class, R.layout.widget_4x1);

		// One skin with id 7; the Skin built with id 7 below and the deleteSkin("skin7") cleanup
		// both refer to it.
		servers.publish(WeatherModule.HOST, "/app/skin", "{\"nSkinId\":7,\"sName\":\"晴空\",\"sDownUrl\":\"qingkong.zip\",\"sPreviewUrl\":\"qingkong.png\",\"sVersion\":\"1\"}");
		ActivityController<UIWidgetSkinMgrAty> listRun = Robolectric.buildActivity(UIWidgetSkinMgrAty.class).setup();
		UIWidgetSkinMgrAty list = listRun.get();
		final GridView grid = (GridView) list.findViewById(R.id.skin_grid);
		// The grid fills asynchronously. The test waits for both adapter items and laid-out
		// children, so getChildAt(0) is not null later.
		ServerRun.until(() -> grid.getAdapter().getCount() > 0 && grid.getChildCount() > 0);
		grid.performItemClick(null, 0, 0);
		Intent intro = shadowOf(list).getNextStartedActivity();
		assertEquals(UIWidgetSkinIntroAty.class.getName(), intro.getComponent().getClassName());
		final TextView state = (TextView) grid.getChildAt(0).findViewById(R.id.skin_state);
		// Before the download, the row's state label is hidden.
		assertEquals(View.GONE, state.getVisibility());
		// The list is only stopped, not destroyed, so restart().resume() can bring it back and the
		// same row view can be read again.
		listRun.pause().stop();

		final UIWidgetSkinIntroAty screen = Robolectric.buildActivity(UIWidgetSkinIntroAty.class, intro).setup().get();
		final View apply = screen.findViewById(R.id.button_apply);
		// Apply stays hidden until the skin is installed.
		assertEquals(View.GONE, apply.getVisibility());
		// the skin's preview picture comes from the server
		final android.widget.ImageView preview = (android.widget.ImageView) screen.findViewById(R.id.image_preview);
		ServerRun.until(() -> preview.getVisibility() == View.VISIBLE);
		assertNotNull(preview.getDrawable());
		screen.findViewById(R.id.button_download).performClick();
		// Apply turning visible is the signal that the download and install have finished.
		ServerRun.until(() -> apply.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, apply.getVisibility());
		Skin skin = new Skin();
		skin.setId(7);
		// prepareSkinPaths fills the local directory from the id, giving the folder where skin.xml
		// must now exist.
		WidgetSkinManager.prepareSkinPaths(skin);
		assertTrue(new File(skin.getLocalDir(), "skin.xml").isFile());

		// applied: the widget's skin is the downloaded one (after the warning that it has no 5x1/5x2 layout)
		while (shadowApp.getNextStartedService() != null) {
			// what the download and the widget started before
		}
		// Applying may first show a warning; accepting it is what goes on to start the service.
		apply.performClick();
		AlertDialog warning = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		if (warning != null && warning.isShowing()) {
			warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Idling runs the posted work of the positive click before the service queue is read.
			shadowOf(Looper.getMainLooper()).idle();
		}
		Intent set = ServerRun.nextStarted(TimeService.class);
		// Skips other TimeService starts until one carries action_type 110. If the queue runs out,
		// set is null and the assertion below fails.
		while (set != null && set.getIntExtra("action_type", -1) != 110) {
			set = ServerRun.nextStarted(TimeService.class); // the timer service's other work started meanwhile
		}
		assertNotNull(set);
		// Runs the captured start by hand with start id 1, since the service is not started for
		// the test.
		Robolectric.buildService(TimeService.class, set).create().startCommand(0, 1);
		// After the command, the widget's skin directory is the downloaded skin's folder.
		assertEquals(skin.getLocalDir(), WidgetHelper.getSkinDir(app));

		// the widget draws the skin's one text, city and temperature together
		RecordingCanvas.clear();
		// The skin change leaves a WidgetService start behind; running it makes the widget redraw.
		Intent redraw = ServerRun.nextStarted(WidgetService.class);
		assertNotNull(redraw);
		Robolectric.buildService(WidgetService.class, redraw).create().startCommand(0, 2);
		// City name, a space, then the temperature value: with a value of 25 the expected text is
		// "厦门 25".
		final String text = "厦门 " + weather.getRealTimeWeather().getTempValue();
		ServerRun.until(() -> RecordingCanvas.drawn().contains(text));
		assertTrue(RecordingCanvas.drawn().toString(), RecordingCanvas.drawn().contains(text));

		// back in the list, the skin is marked as downloaded
		screen.finish();
		// The restart and resume refresh the list; state is the row view captured earlier, so this
		// relies on the grid keeping that view.
		listRun.restart().resume();
		ServerRun.until(() -> state.getVisibility() == View.VISIBLE);
		assertEquals("已下载", state.getText().toString());
	}
}
