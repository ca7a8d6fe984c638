package com.nd.yuanweather.scenelib.customeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.nd.yuanweather.AppInit;
import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.api.SceneApiClient;
import com.nd.yuanweather.scenelib.loader.ScenePrefs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import server.ReplacementServer;
import server.SceneModule;

/**
 * The scene card on the weather page: it loads the newest scenes of the city from the scene server and
 * shows two covers, or its placeholder while the city has too few scenes.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneIndexViewTest {
	private ReplacementServer server;
	private SceneApiClient client;
	private Context context;

	@Before
	public void setUp() throws Exception {
		server = ReplacementServer.start();
		SceneModule.install(server);
		context = RuntimeEnvironment.getApplication();
		client = SceneApiClient.getInstance(context);
		AppInit.initImageLoader(context);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void postScene(String token, String md5, String city) throws Exception {
		File photo = new File(context.getCacheDir(), md5 + ".jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3});
		}
		StringBuilder out = new StringBuilder();
		assertEquals(200, client.uploadPhoto(md5, token, photo, out));
		assertEquals(0, client.createScene(new String[] {md5}, "116.4", "39.9", city, "Park", "snow", 1,
				null, null, null, 0, 0, 1, 1, token, out));
	}

	private SceneIndexView load(String city) throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SceneIndexView view = new SceneIndexView(activity, null);
		view.loadScene(city);
		for (int i = 0; i < 100 && ScenePrefs.getInstance(context).getLastSceneIndex(city).isEmpty(); i++) {
			Thread.sleep(50);
		}
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		return view;
	}

	@Test
	public void showsTheNewestCoversOfTheCity() throws Exception {
		SceneModule.signIn("uap-7", 7);
		StringBuilder out = new StringBuilder();
		assertEquals(0, client.loginByUapSid("uap-7", 1, out));
		String token = new JSONObject(out.toString()).getString("access_token");
		for (String md5 : new String[] {"c1", "c2", "c3"}) {
			postScene(token, md5, "101010100");
		}
		postScene(token, "elsewhere", "101020100");

		SceneIndexView view = load("101010100");

		assertEquals(View.GONE, view.findViewById(R.id.placeholder).getVisibility());
		assertEquals(View.VISIBLE, view.findViewById(R.id.cover_left).getVisibility());
		String saved = ScenePrefs.getInstance(context).getLastSceneIndex("101010100");
		assertTrue(saved, saved.contains("\"c1\"") && saved.contains("\"c2\"") && saved.contains("\"c3\""));
	}

	@Test
	public void aCityWithTooFewScenesShowsThePlaceholder() throws Exception {
		SceneModule.signIn("uap-9", 9);
		StringBuilder out = new StringBuilder();
		assertEquals(0, client.loginByUapSid("uap-9", 1, out));
		postScene(new JSONObject(out.toString()).getString("access_token"), "only", "101030100");

		SceneIndexView view = load("101030100");

		assertEquals(View.VISIBLE, view.findViewById(R.id.placeholder).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.cover_left).getVisibility());
	}
}
