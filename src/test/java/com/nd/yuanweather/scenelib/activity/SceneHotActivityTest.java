package com.nd.yuanweather.scenelib.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.nd.yuanweather.CalendarApp;
import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.adapter.FeedAdapter;
import com.nd.yuanweather.scenelib.api.SceneApiClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import server.ReplacementServer;
import server.SceneModule;

/** Hot scenes: the hot list screen shows the scenes posted to the scene server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CalendarApp.class)
public class SceneHotActivityTest {
	private ReplacementServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		server = ReplacementServer.start();
		SceneModule.install(server);
		context = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(cm).clearAllNetworks();
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void listsThePostedScenes() throws Exception {
		SceneApiClient client = SceneApiClient.getInstance(context);
		SceneModule.signIn("uap-7", 7);
		StringBuilder out = new StringBuilder();
		assertEquals(0, client.loginByUapSid("uap-7", 1, out));
		String token = new JSONObject(out.toString()).getString("access_token");
		File photo = new File(context.getCacheDir(), "hot.jpg");
		try (FileOutputStream o = new FileOutputStream(photo)) {
			o.write(new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3});
		}
		for (int i = 0; i < 3; i++) {
			assertEquals(200, client.uploadPhoto("hot" + i, token, photo, out));
			assertEquals(0, client.createScene(new String[] {"hot" + i}, "116.4", "39.9", "101010100", "Park", "hot " + i, 1,
					null, null, null, 0, 0, 1, 1, token, out));
		}

		SceneHotActivity activity = Robolectric.buildActivity(SceneHotActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.timelist);
		FeedAdapter adapter = null;
		for (int i = 0; i < 250 && (adapter == null || adapter.getItemCount() == 0); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			ListAdapter a = list.getAdapter();
			if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
			adapter = (FeedAdapter) a;
		}
		assertEquals(3, adapter.getItemCount());
		assertEquals(2, adapter.getCount());
	}
}
