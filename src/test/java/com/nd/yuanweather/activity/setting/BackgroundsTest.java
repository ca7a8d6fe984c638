package com.nd.yuanweather.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.GridView;

import com.nd.yuanweather.R;
import com.ralrazo.CommData.BkItemInfo;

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

/** Backgrounds: the online tab lists the backgrounds published to the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundsTest {
	private ReplacementServer server;

	@Before
	public void start() throws Exception {
		server = ReplacementServer.start();
		WeatherModule.install(server);
		// connections named as on a device
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		}
	}

	@After
	public void stop() {
		server.stop();
	}

	private void publish(String background) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + WeatherModule.HOST
				+ "/app/backgrounds").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(background.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
	}

	@Test
	public void theOnlineTabListsThePublishedBackgrounds() throws Exception {
		publish("{\"name\":\"lake.jpg\",\"title\":\"湖光\",\"url\":\"http://cdn.example/bk/lake.jpg\",\"author\":\"a\",\"count\":3}");
		publish("{\"name\":\"snow.jpg\",\"title\":\"雪山\",\"url\":\"http://cdn.example/bk/snow.jpg\",\"author\":\"b\",\"count\":5}");

		SetCalendarBkActivity activity = Robolectric.buildActivity(SetCalendarBkActivity.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.listViewSkin);
		long end = System.currentTimeMillis() + 10000;
		while ((grid.getAdapter() == null || grid.getAdapter().getCount() < 2) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("湖光", ((BkItemInfo) grid.getAdapter().getItem(0)).getSkinName());
		assertEquals("http://cdn.example/bk/snow.jpg", ((BkItemInfo) grid.getAdapter().getItem(1)).getM_strPath());
	}
}
