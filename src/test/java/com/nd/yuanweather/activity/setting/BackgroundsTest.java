/*
 * Drives the calendar-background settings screen against a local server that the ServerRun rule
 * starts with WeatherModule installed. Each test publishes background entries as JSON under
 * /app/backgrounds before building SetCalendarBkActivity, because the grid is filled from that
 * listing. The grid must then be polled until its adapter reports the expected count. The first
 * test goes on from the grid to a background's intro page and its download. The second hands an
 * install result back through onActivityResult and checks that the grid item takes on the
 * installed state.
 */
package com.nd.yuanweather.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.ServerRun;
import com.ralrazo.CommData.BkItemInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import server.WeatherModule;

/** Backgrounds: the online tab lists the backgrounds published to the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundsTest {
	/**
	 * JUnit builds a new test instance for each test method, so each test gets its own ServerRun
	 * made with WeatherModule::install.
	 */
	@Rule
	public final ServerRun servers = new ServerRun(WeatherModule::install);

	@Test
	public void theOnlineTabListsThePublishedBackgrounds() throws Exception {
		// The first entry's url is on the module's own host, so the download step later fetches
		// its image through the local server; the second entry's outside URL is only compared as
		// text.
		servers.publish(WeatherModule.HOST, "/app/backgrounds", "{\"name\":\"lake.jpg\",\"title\":\"湖光\",\"url\":\"http://" + WeatherModule.HOST + "/ad/lake.png\",\"author\":\"a\",\"count\":3}");
		servers.publish(WeatherModule.HOST, "/app/backgrounds", "{\"name\":\"snow.jpg\",\"title\":\"雪山\",\"url\":\"http://cdn.example/bk/snow.jpg\",\"author\":\"b\",\"count\":5}");

		SetCalendarBkActivity activity = Robolectric.buildActivity(SetCalendarBkActivity.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.listViewSkin);
		// The listing arrives asynchronously, so poll until the adapter exists and holds both
		// entries; items keep publish order, so index 0 is the lake entry and index 1 the snow
		// entry.
		ServerRun.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 2);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("湖光", ((BkItemInfo) grid.getAdapter().getItem(0)).getSkinName());
		assertEquals("http://cdn.example/bk/snow.jpg", ((BkItemInfo) grid.getAdapter().getItem(1)).getSkinUrl());

		// a background's page downloads it onto the storage a device has mounted
		com.nd.yuanweather.activity.weather.StartTest.online();
		// Storage is marked mounted before the click because the download writes to the path
		// checked at the end.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Clicking position 0 starts UICalendarBkIntroAty; that intent is taken from the shadow
		// and used to build the page, so the page works on the lake entry.
		grid.performItemClick(null, 0, 0);
		Intent intro = shadowOf(activity).getNextStartedActivity();
		UICalendarBkIntroAty page = Robolectric.buildActivity(UICalendarBkIntroAty.class, intro).setup().get();
		page.findViewById(R.id.bk_intro_btn_download).performClick();
		// The download finishes off the test thread; once bkInfo reports installed, the file at
		// its path must be non-empty.
		ServerRun.until(() -> page.bkInfo.isSetuped());
		assertTrue(new File(page.bkInfo.getM_strPath()).length() > 0);
	}

	/** A background installed from its page on the online tab shows as installed there on return. */
	@Test
	public void aBackgroundInstalledFromTheOnlineTabIsMarkedThere() throws Exception {
		servers.publish(WeatherModule.HOST, "/app/backgrounds", "{\"name\":\"lake.jpg\",\"title\":\"湖光\",\"url\":\"http://" + WeatherModule.HOST + "/ad/lake.png\",\"author\":\"a\",\"count\":3}");
		SetCalendarBkActivity activity = Robolectric.buildActivity(SetCalendarBkActivity.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.listViewSkin);
		// Only one entry is published here, so the wait is for a count of exactly 1.
		ServerRun.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		grid.performItemClick(null, 0, 0);
		BkItemInfo installed = new BkItemInfo();
		installed.setSetuped(true);
		installed.setM_strPath("/sdcard/lake.jpg");
		// Hands the activity a result for request code 10003 carrying a BkItemInfo under bk_info
		// marked installed, plus is_sort; grid item 0 is then expected to read as installed.
		activity.onActivityResult(10003, android.app.Activity.RESULT_OK, new Intent().putExtra("bk_info", installed).putExtra("is_sort", true));
		assertTrue(((BkItemInfo) grid.getAdapter().getItem(0)).isSetuped());
	}
}
