package com.nd.yuanweather.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.nd.calendar.common.FileHelper;
import com.nd.yuanweather.R;
import com.nd.yuanweather.ServerRun;
import com.nd.yuanweather.appwidget.weather.skin.Skin;
import com.nd.yuanweather.event.WidgetSkinManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import server.WeatherModule;

/**
 * Widget settings: the skins item opens the skin list, which shows the skins the server publishes, each cell with
 * its name filled, its preview and stars inside it; a skin's page, titled with its name, shows its preview and downloads it,
 * and the list opened again holds it once, as downloaded. Native graphics decode the previews as a device does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetSkinsTest {
	@Rule
	public final ServerRun servers = new ServerRun(WeatherModule::install);

	/** The list as the user opens it, once it holds that many skins and its cells show their previews. */
	private static GridView skins(Intent started, int count) throws Exception {
		UIWidgetSkinMgrAty skins = Robolectric.buildActivity(UIWidgetSkinMgrAty.class, started).setup().visible().get();
		GridView grid = (GridView) skins.findViewById(R.id.skin_grid);
		ServerRun.until(() -> grid.getAdapter().getCount() == count && grid.getChildCount() == count
				&& grid.getChildAt(0).findViewById(R.id.skin_preview).isShown() && grid.getChildAt(count - 1).findViewById(R.id.skin_preview).isShown());
		return grid;
	}

	/** The view lies inside the cell, at least a quarter of its width, and wants no more room than it has. */
	private static void inside(View cell, int id) {
		View v = cell.findViewById(id);
		android.graphics.Rect area = new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight());
		((ViewGroup) cell).offsetDescendantRectToMyCoords(v, area);
		v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		assertTrue(area + " wants " + v.getMeasuredWidth(), area.width() >= cell.getWidth() / 4 && area.height() > 0
				&& area.right <= cell.getWidth() && area.bottom <= cell.getHeight() && v.getMeasuredWidth() <= area.width());
	}

	@Before
	public void thisRunsStorage() {
		// the skin manager's folders were fixed, once a JVM, by the earlier test that loaded it (a device's storage stays put); here they are this run's storage
		ReflectionHelpers.setStaticField(WidgetSkinManager.class, "instance", null);
		ReflectionHelpers.setStaticField(WidgetSkinManager.class, "skinDir", FileHelper.getCalendarSkinDir() + File.separator);
		ReflectionHelpers.setStaticField(WidgetSkinManager.class, "thumbDir", FileHelper.getCalendarThumbDir() + File.separator);
	}

	@After
	public void removeTheSkin() {
		WidgetSkinManager.deleteSkin("skin11"); // the installed skin stays with this run only
	}

	@Test
	public void theSkinItemListsTheServersSkins() throws Exception {
		servers.publish(WeatherModule.HOST, "/app/skin", "{\"nSkinId\":11,\"sName\":\"竹影\",\"sDownUrl\":\"zhuying.zip\",\"sPreviewUrl\":\"zhuying.png\",\"sVersion\":\"1\",\"fRating\":4}");
		servers.publish(WeatherModule.HOST, "/app/skin", "{\"nSkinId\":12,\"sName\":\"星河\",\"sDownUrl\":\"xinghe.zip\",\"sPreviewUrl\":\"xinghe.png\",\"sVersion\":\"1\",\"fRating\":3.5}");

		UISettingWidgetMgrAty settings = Robolectric.buildActivity(UISettingWidgetMgrAty.class).setup().get();
		settings.findViewById(R.id.widget_skin_mgr_panel).performClick();
		Intent started = shadowOf(settings).getNextStartedActivity();
		assertEquals(UIWidgetSkinMgrAty.class.getName(), started.getComponent().getClassName());

		GridView grid = skins(started, 2);
		assertEquals(2, grid.getAdapter().getCount());
		Skin skin = (Skin) grid.getAdapter().getItem(0);
		assertEquals("http://" + WeatherModule.HOST + "/skin/zhuying.zip", skin.getDownloadUrl());
		for (int i = 0; i < 2; i++) {
			View cell = grid.getChildAt(i);
			TextView name = (TextView) cell.findViewById(R.id.skin_name);
			assertEquals(i == 0 ? "竹影" : "星河", name.getText().toString());
			inside(cell, R.id.skin_preview);
			inside(cell, R.id.rating_skin);
		}

		// the skin's page, titled with its name, shows the preview and downloads the skin onto the storage a device has mounted
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		grid.performItemClick(null, 0, 0);
		Intent intro = shadowOf((android.app.Activity) grid.getContext()).getNextStartedActivity();
		UIWidgetSkinIntroAty page = Robolectric.buildActivity(UIWidgetSkinIntroAty.class, intro).setup().visible().get();
		assertEquals("竹影", ((TextView) page.getWindow().getDecorView().findViewById(R.id.title)).getText().toString());
		ServerRun.until(() -> page.findViewById(R.id.image_preview).isShown());
		page.findViewById(R.id.button_download).performClick();
		assertEquals("皮肤下载中，请不要退出", ShadowToast.getTextOfLatestToast());
		// done: the skin is installed and the page trades its download button for the delete button
		ServerRun.until(() -> skin.isInstalled() && page.findViewById(R.id.button_download).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, page.findViewById(R.id.button_delete).getVisibility());

		// the list opened again holds the downloaded skin once, marked as downloaded
		GridView again = skins(started, 2);
		ServerRun.until(() -> again.getChildAt(0).findViewById(R.id.skin_state).isShown());
		assertEquals("竹影", ((TextView) again.getChildAt(0).findViewById(R.id.skin_name)).getText().toString());
		assertEquals("已下载", ((TextView) again.getChildAt(0).findViewById(R.id.skin_state)).getText().toString());
	}

	@Test
	public void theShownCellsKeepTheirSkinsWhileALaterPageLoads() throws Exception {
		// page 1 holds eight skins; page 2 the one installed on this device, which the list then shows once, as the server's
		for (int i = 1; i <= 9; i++) {
			String pack = i < 9 ? "p" + i : "zhuying";
			servers.publish(WeatherModule.HOST, "/app/skin", "{\"nSkinId\":" + (i < 9 ? i : 11) + ",\"sName\":\"" + pack + "\",\"sDownUrl\":\"" + pack + ".zip\",\"sPreviewUrl\":\"" + pack + ".png\",\"sVersion\":\"1\"}");
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Skin pack = new Skin();
		pack.setId(11);
		pack.setDownloadUrl("http://" + WeatherModule.HOST + "/skin/zhuying.zip");
		assertTrue(WidgetSkinManager.getInstance(RuntimeEnvironment.getApplication()).downloadSkin(RuntimeEnvironment.getApplication(), pack, null));

		UIWidgetSkinMgrAty list = Robolectric.buildActivity(UIWidgetSkinMgrAty.class).setup().visible().get();
		GridView grid = (GridView) list.findViewById(R.id.skin_grid);
		ServerRun.until(() -> grid.getCount() == 9 && grid.getChildCount() > 0);
		// scrolled to the end, the grid asks for page 2; its thread is done before the UI thread takes its messages
		list.onScroll(grid, 0, 9, 9);
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof WidgetSkinPageThread) {
				t.join();
			}
		}
		// the first cell, the installed skin, opens that skin
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals(((TextView) grid.getChildAt(0).findViewById(R.id.skin_name)).getText().toString(),
				WidgetSkinManager.getInstance(list).getSkin().getName());
		// then the installed one leaves the list, which holds the server's nine
		ServerRun.until(() -> grid.getCount() == 9 && ((Skin) grid.getAdapter().getItem(0)).isOnline());
	}
}
