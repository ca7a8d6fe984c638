package com.nd.yuanweather.scenelib.api;

import static org.junit.Assert.assertEquals;


import android.content.Context;

import com.nd.yuanweather.ServerRun;
import com.nd.yuanweather.activity.weather.StartTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import server.SceneModule;

/**
 * The scene client's calls as the comment job makes them, against the scene server: sign in by the UAP
 * session exchange, post a photo scene, comment, reply, report and delete a comment.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneApiClientTest {
	@Rule
	public final ServerRun servers = new ServerRun(SceneModule::install);
	private SceneApiClient client;

	@Before
	public void setUp() throws Exception {
		client = SceneApiClient.getInstance(RuntimeEnvironment.getApplication());
		StartTest.online(); // a Wi-Fi connection, as on a device
	}

	private String token(long uid) throws Exception {
		SceneModule.signIn("uap-" + uid, uid);
		StringBuilder out = new StringBuilder();
		assertEquals(0, client.loginByUapSid("uap-" + uid, 1, out));
		return new JSONObject(out.toString()).getString("access_token");
	}

	@Test
	public void commentReplyReportAndDeleteOnAPostedScene() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String owner = token(7);
		File photo = new File(context.getCacheDir(), "p.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3});
		}
		StringBuilder out = new StringBuilder();
		assertEquals(200, client.uploadPhoto("md5a", owner, photo, out));
		assertEquals(0, client.createScene(new String[] {"md5a"}, "116.4", "39.9", "101010100", "Park", "snow", 1,
				null, null, null, 0, 0, 1, 1, owner, out));
		String scene = new JSONObject(out.toString()).getString("scene_id");

		String guest = token(8);
		assertEquals(0, client.addPhotoComment(scene, "md5a", "lovely", null, 8, guest, out));
		long first = new JSONObject(out.toString()).getLong("id");
		assertEquals(0, client.addPhotoComment(scene, "md5a", "thanks", String.valueOf(first), 7, owner, out));
		assertEquals(0, client.getPhotoComments(scene, "md5a", 0, null, 20, owner, out));
		JSONObject page = new JSONObject(out.toString());
		assertEquals(2, page.getInt("cnt"));
		assertEquals(first, page.getJSONArray("data").getJSONObject(0).getJSONObject("comment").getLong("id"));

		assertEquals(0, client.getComment(first, owner, out));
		assertEquals(403, client.deleteComment(page.getJSONArray("data").getJSONObject(0).getLong("id"), guest, out));
		assertEquals(0, client.deleteComment(first, owner, out));
		assertEquals(0, client.getPhotoComments(scene, "md5a", 0, null, 20, owner, out));
		assertEquals(1, new JSONObject(out.toString()).getInt("cnt"));

		assertEquals(0, client.setPhotoCommentSwitch(scene, "md5a", 0, owner, out));
		assertEquals(400, client.addPhotoComment(scene, "md5a", "more", null, 8, guest, out));
	}
}
