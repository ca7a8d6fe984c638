package com.nd.yuanweather.scenelib.activity.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.api.SceneApiClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;

import server.ReplacementServer;
import server.SceneModule;

/** Topics: the current topic's screen loads the topic and the photos posted into it from the scene server. */
@RunWith(RobolectricTestRunner.class)
public class SceneCurTopicActivityTest {
	private ReplacementServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		server = ReplacementServer.start();
		SceneModule.install(server);
		context = RuntimeEnvironment.getApplication();
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Posts count photo scenes into the topic, as user 7. */
	private void postIntoTopic(long topicId, int count) throws Exception {
		SceneApiClient client = SceneApiClient.getInstance(context);
		SceneModule.signIn("uap-7", 7);
		StringBuilder out = new StringBuilder();
		assertEquals(0, client.loginByUapSid("uap-7", 1, out));
		String token = new JSONObject(out.toString()).getString("access_token");
		File photo = new File(context.getCacheDir(), "sky.jpg");
		try (FileOutputStream o = new FileOutputStream(photo)) {
			o.write(new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3});
		}
		for (int i = 0; i < count; i++) {
			assertEquals(200, client.uploadPhoto("sky" + i, token, photo, out));
			assertEquals(0, client.createScene(new String[] {"sky" + i}, "116.4", "39.9", "101010100", "Park", "sky " + i, 1,
					null, null, null, topicId, 0, 1, 1, token, out));
		}
	}

	private SceneCurTopicActivity open() throws InterruptedException {
		SceneCurTopicActivity activity = Robolectric.buildActivity(SceneCurTopicActivity.class).setup().get();
		for (int i = 0; i < 250 && activity.loading; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(activity.loading);
		return activity;
	}

	@Test
	public void showsTheCurrentTopicWithItsPhotos() throws Exception {
		postIntoTopic(2, 6);
		SceneCurTopicActivity activity = open();
		assertEquals("The sky today", activity.topic.name);
		assertEquals(6, activity.adapter.getItemCount());
		assertTrue(activity.canLoadMore);
		assertEquals(View.GONE, activity.emptyView.getVisibility());
	}

	@Test
	public void aTopicWithoutPhotosShowsTheEmptyTipAndStopsPaging() throws Exception {
		SceneCurTopicActivity activity = open();
		assertEquals(0, activity.adapter.getItemCount());
		assertFalse(activity.canLoadMore);
		assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
		assertEquals(context.getString(R.string.scene_topic_empty), activity.emptyView.getText().toString());
	}
}
