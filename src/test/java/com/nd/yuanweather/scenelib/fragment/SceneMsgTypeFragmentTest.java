package com.nd.yuanweather.scenelib.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.nd.calendar.common.ConfigUtil;
import com.nd.yuanweather.AppInit;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.scenelib.api.SceneApiClient;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.model.SceneSummary;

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
 * Scene messages: a signed-in author's like page lists who liked the scene, newest first, from the scene
 * server; with none it shows its placeholder.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneMsgTypeFragmentTest {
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

	/** The stored profile and scene token that the app's sign-in leaves for this uid. */
	private void signInAs(long uid) throws Exception {
		ConfigUtil.saveString(context, "user_info", new JSONObject().put("uid", uid).put("nickname", "u" + uid).toString());
		ReflectionHelpers.setStaticField(AccountManager.class, "instance", null);
		SceneModule.signIn("uap-" + uid, uid);
		assertEquals(0, SceneApi.getInstance().saveAccessToken(context, uid, "uap-" + uid, new StringBuilder()));
	}

	private String postScene(String token, String md5) throws Exception {
		File photo = new File(context.getCacheDir(), md5 + ".jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3});
		}
		StringBuilder out = new StringBuilder();
		assertEquals(200, client.uploadPhoto(md5, token, photo, out));
		assertEquals(0, client.createScene(new String[] {md5}, "116.4", "39.9", "101010100", "Park", "snow", 1,
				null, null, null, 0, 0, 1, 1, token, out));
		return new JSONObject(out.toString()).getString("scene_id");
	}

	private SceneMsgTypeFragment open(String type) throws Exception {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		SceneMsgTypeFragment fragment = new SceneMsgTypeFragment();
		Bundle args = new Bundle();
		args.putString("type", type);
		fragment.setArguments(args);
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 100 && ReflectionHelpers.<android.os.AsyncTask<?, ?, ?>>getField(fragment, "loadTask").getStatus() != android.os.AsyncTask.Status.FINISHED; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return fragment;
	}

	@Test
	public void listsWhoLikedMyScenesNewestFirst() throws Exception {
		String scene = postScene(token(7), "m1");
		StringBuilder out = new StringBuilder();
		assertEquals(0, client.setPhotoFavor(scene, "m1", token(8), true, out));
		assertEquals(0, client.setPhotoFavor(scene, "m1", token(9), true, out));
		signInAs(7);

		SceneMsgTypeFragment fragment = open("favor");

		assertEquals(2, fragment.adapter.getCount());
		SceneSummary newest = fragment.adapter.getItemAt(0);
		assertEquals(9, newest.sortKey);
		assertEquals(scene, newest.cover);
		assertEquals(View.GONE, fragment.rootView.findViewById(R.id.placehoder).getVisibility());
	}

	@Test
	public void withoutMessagesThePlaceholderShows() throws Exception {
		postScene(token(7), "m2");
		signInAs(7);

		SceneMsgTypeFragment fragment = open("favor");

		assertEquals(0, fragment.adapter.getCount());
		assertEquals(View.VISIBLE, fragment.rootView.findViewById(R.id.placehoder).getVisibility());
	}
}
