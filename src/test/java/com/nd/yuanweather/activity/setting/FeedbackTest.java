package com.nd.yuanweather.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.UISubmitOpinionAty;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import server.ReplacementServer;
import server.WeatherModule;

/** Feedback from the settings: the opinion typed in reaches the server replacement and is listed as sent. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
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

	private JSONArray received() throws Exception {
		try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/" + WeatherModule.HOST + "/app/opinion").openStream()) {
			return new JSONObject(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next()).getJSONArray("list");
		}
	}

	@Test
	public void anOpinionIsSentToTheServerAndListed() throws Exception {
		UISubmitOpinionAty activity = Robolectric.buildActivity(UISubmitOpinionAty.class).setup().get();
		((EditText) activity.findViewById(R.id.opinion_content)).setText(" 希望增加空气质量提醒 ");
		((EditText) activity.findViewById(R.id.opinion_contact)).setText("qq 12345");
		activity.findViewById(R.id.opinion_submit).performClick();

		ListView list = (ListView) activity.findViewById(R.id.opinion_list);
		long end = System.currentTimeMillis() + 10000;
		while (list.getAdapter().getCount() == 0 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("", ((EditText) activity.findViewById(R.id.opinion_content)).getText().toString());

		JSONArray sent = received();
		assertEquals(1, sent.length());
		assertEquals("希望增加空气质量提醒", sent.getJSONObject(0).getString("content"));
		assertTrue(sent.getJSONObject(0).getString("contact").contains("12345"));
	}
}
