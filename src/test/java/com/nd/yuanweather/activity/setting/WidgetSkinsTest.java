package com.nd.yuanweather.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.ServerRun;
import com.nd.yuanweather.appwidget.weather.skin.Skin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;


import server.WeatherModule;

/** Widget settings: the skins item opens the skin list, which shows the skins the server publishes. */
@RunWith(RobolectricTestRunner.class)
public class WidgetSkinsTest {
	@Rule
	public final ServerRun servers = new ServerRun(WeatherModule::install);

	@Test
	public void theSkinItemListsTheServersSkins() throws Exception {
		servers.publish(WeatherModule.HOST, "/app/skin", "{\"nSkinId\":7,\"sName\":\"晴空\",\"sDownUrl\":\"qingkong.zip\",\"sPreviewUrl\":\"qingkong.png\",\"sVersion\":\"1\"}");

		UISettingWidgetMgrAty settings = Robolectric.buildActivity(UISettingWidgetMgrAty.class).setup().get();
		settings.findViewById(R.id.widget_skin_mgr_panel).performClick();
		Intent started = shadowOf(settings).getNextStartedActivity();
		assertEquals(UIWidgetSkinMgrAty.class.getName(), started.getComponent().getClassName());

		UIWidgetSkinMgrAty skins = Robolectric.buildActivity(UIWidgetSkinMgrAty.class, started).setup().get();
		GridView grid = (GridView) skins.findViewById(R.id.skin_grid);
		ServerRun.until(() -> grid.getAdapter().getCount() >= 1);
		assertEquals(1, grid.getAdapter().getCount());
		Skin skin = (Skin) grid.getAdapter().getItem(0);
		assertEquals("晴空", skin.getName());
		assertEquals("http://" + WeatherModule.HOST + "/skin/qingkong.zip", skin.getDownloadUrl());

		// the skin's page downloads it onto the storage a device has mounted
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		grid.performItemClick(null, 0, 0);
		Intent intro = shadowOf(skins).getNextStartedActivity();
		UIWidgetSkinIntroAty page = Robolectric.buildActivity(UIWidgetSkinIntroAty.class, intro).setup().get();
		page.findViewById(R.id.button_download).performClick();
		assertEquals("皮肤下载中，请不要退出", ShadowToast.getTextOfLatestToast());
		// done: the skin is installed and the page trades its download button for the delete button
		ServerRun.until(() -> skin.isInstalled() && page.findViewById(R.id.button_download).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, page.findViewById(R.id.button_delete).getVisibility());
	}
}
