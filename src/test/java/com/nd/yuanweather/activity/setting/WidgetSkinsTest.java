package com.nd.yuanweather.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.GridView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.appwidget.weather.skin.Skin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.ReplacementServer;
import server.WeatherModule;

/** Widget settings: the skins item opens the skin list, which shows the skins the server publishes. */
@RunWith(RobolectricTestRunner.class)
public class WidgetSkinsTest {
	private ReplacementServer server;

	@Before
	public void start() throws Exception {
		server = ReplacementServer.start();
		WeatherModule.install(server);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		}
	}

	@After
	public void stop() {
		server.stop();
	}

	private void publish(String skin) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + WeatherModule.HOST
				+ "/app/skin").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(skin.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
	}

	@Test
	public void theSkinItemListsTheServersSkins() throws Exception {
		publish("{\"nSkinId\":7,\"sName\":\"晴空\",\"sDownUrl\":\"qingkong.zip\",\"sPreviewUrl\":\"qingkong.png\",\"sVersion\":\"1\"}");

		UISettingWidgetMgrAty settings = Robolectric.buildActivity(UISettingWidgetMgrAty.class).setup().get();
		settings.findViewById(R.id.widget_skin_mgr_panel).performClick();
		Intent started = shadowOf(settings).getNextStartedActivity();
		assertEquals(UIWidgetSkinMgrAty.class.getName(), started.getComponent().getClassName());

		UIWidgetSkinMgrAty skins = Robolectric.buildActivity(UIWidgetSkinMgrAty.class, started).setup().get();
		GridView grid = (GridView) skins.findViewById(R.id.skin_grid);
		long end = System.currentTimeMillis() + 10000;
		while (grid.getAdapter().getCount() < 1 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(1, grid.getAdapter().getCount());
		Skin skin = (Skin) grid.getAdapter().getItem(0);
		assertEquals("晴空", skin.getName());
		assertEquals("http://" + WeatherModule.HOST + "/skin/qingkong.zip", skin.getDownloadUrl());
	}
}
