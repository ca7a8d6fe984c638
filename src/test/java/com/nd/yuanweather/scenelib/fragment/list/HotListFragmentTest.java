package com.nd.yuanweather.scenelib.fragment.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.nd.yuanweather.AppInit;
import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.activity.SceneHotActivity;
import com.nd.yuanweather.scenelib.adapter.FeedAdapter;
import com.nd.yuanweather.scenelib.api.SceneApiClient;
import com.nd.yuanweather.scenelib.customeview.TimeScrollListView;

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
 * Hot scenes: the hot screen lists the scenes of every city from the scene server, the most liked and
 * commented first.
 */
@RunWith(RobolectricTestRunner.class)
public class HotListFragmentTest {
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

	private String token(long uid) throws Exception {
		SceneModule.signIn("uap-" + uid, uid);
		StringBuilder out = new StringBuilder();
		assertEquals(0, client.loginByUapSid("uap-" + uid, 1, out));
		return new JSONObject(out.toString()).getString("access_token");
	}

	private String postScene(String token, String md5, String city) throws Exception {
		File photo = new File(context.getCacheDir(), md5 + ".jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3});
		}
		StringBuilder out = new StringBuilder();
		assertEquals(200, client.uploadPhoto(md5, token, photo, out));
		assertEquals(0, client.createScene(new String[] {md5}, "116.4", "39.9", city, "Park", "snow", 1,
				null, null, null, 0, 0, 1, 1, token, out));
		return new JSONObject(out.toString()).getString("scene_id");
	}

	@Test
	public void listsTheMostLikedAndCommentedScenesFirst() throws Exception {
		String owner = token(7), fan = token(8), other = token(9);
		String quiet = postScene(owner, "q1", "101010100");
		String liked = postScene(owner, "l1", "101020100");
		String talked = postScene(owner, "t1", "101030100");
		StringBuilder out = new StringBuilder();
		assertEquals(0, client.setPhotoFavor(liked, "l1", fan, true, out));
		assertEquals(0, client.setPhotoFavor(liked, "l1", other, true, out));
		assertEquals(0, client.addPhotoComment(talked, "t1", "nice", null, 8, fan, out));

		SceneHotActivity activity = Robolectric.buildActivity(SceneHotActivity.class).setup().get();
		TimeScrollListView list = (TimeScrollListView) activity.findViewById(R.id.timelist);
		ListAdapter adapter = list.getAdapter();
		FeedAdapter feed = (FeedAdapter) (adapter instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
		for (int i = 0; i < 100 && feed.getItemCount() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertEquals(3, feed.getItemCount());
		assertEquals(liked, feed.getItemAt(0).sceneId);
		assertEquals(talked, feed.getItemAt(1).sceneId);
		assertEquals(quiet, feed.getItemAt(2).sceneId);
		assertEquals(View.GONE, activity.findViewById(R.id.empty_text).getVisibility());
	}
}
