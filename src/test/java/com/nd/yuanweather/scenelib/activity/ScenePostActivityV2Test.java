package com.nd.yuanweather.scenelib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.nd.calendar.common.ConfigUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.scenelib.api.SceneApiClient;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.ralrazo.CommData.CityInfo;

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

/** Posting a scene: the compose page sends the photo and its text, and the city's scene list on the server holds it. */
@RunWith(RobolectricTestRunner.class)
public class ScenePostActivityV2Test {
	private ReplacementServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		server = ReplacementServer.start();
		SceneModule.install(server);
		context = RuntimeEnvironment.getApplication();
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void aPostedPhotoWithTextReachesTheCityScenes() throws Exception {
		CityInfo city = new CityInfo();
		city.setName("Beijing");
		city.setCode("101010100");
		com.nd.yuanweather.activity.CityManagerRefreshTest.clearCities(context); // singletons outlive a test
		WeatherBackgroundManager.getInstance(context).getCalendarSource().saveCity(context, city, true);
		WeatherBackgroundManager.getInstance(context).refreshCityWeather(context, true);
		ConfigUtil.saveString(context, "user_info", new JSONObject().put("uid", 8).put("nickname", "u8").toString());
		ReflectionHelpers.setStaticField(AccountManager.class, "instance", null);
		SceneModule.signIn("uap-8", 8);
		assertEquals(0, SceneApi.getInstance().saveAccessToken(context, 8, "uap-8", new StringBuilder()));
		File photo = new File(context.getCacheDir(), "shot.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}

		Intent intent = new Intent(context, ScenePostActivityV2.class).putExtra("path", photo.getAbsolutePath()).putExtra("uuid", "g1");
		ScenePostActivityV2 post = Robolectric.buildActivity(ScenePostActivityV2.class, intent).setup().get();
		((EditText) post.findViewById(R.id.post_text)).setText("evening sky");
		post.findViewById(R.id.post_send).performClick();
		assertTrue(post.isFinishing());

		StringBuilder out = new StringBuilder();
		for (int i = 0; i < 100 && !out.toString().contains("evening sky"); i++) {
			Thread.sleep(50);
			out.setLength(0);
			SceneApiClient.getInstance(context).getChannelScenes("101010100", 1, 0, 20, null, 1, out);
		}
		assertTrue(out.toString(), out.toString().contains("evening sky"));
		// the upload ends on the main thread: the post leaves the uploading list (a singleton the next tests read)
		for (int i = 0; i < 100 && !com.nd.yuanweather.scenelib.state.SceneManager.getInstance().getComments().isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		assertTrue(com.nd.yuanweather.scenelib.state.SceneManager.getInstance().getComments().isEmpty());
	}
}
