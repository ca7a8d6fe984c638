package com.nd.yuanweather.scenelib.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ListView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.scenelib.SceneRun;
import com.nd.yuanweather.scenelib.api.SceneApiClient;
import com.nd.yuanweather.scenelib.state.SceneManager;
import com.ralrazo.CommData.CityInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** Posting a scene: the compose page sends the photo and its text, and the city's scene list on the server holds it. */
@RunWith(RobolectricTestRunner.class)
public class ScenePostActivityV2Test {
	@Rule
	public final SceneRun run = new SceneRun();

	/** Composes a photo post with the text and sends it, as the compose page's send button does. */
	private void send(String text) throws Exception {
		File photo = new File(run.context.getCacheDir(), "shot.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Intent intent = new Intent(run.context, ScenePostActivityV2.class).putExtra("path", photo.getAbsolutePath()).putExtra("uuid", "g1");
		ScenePostActivityV2 post = Robolectric.buildActivity(ScenePostActivityV2.class, intent).setup().get();
		((EditText) post.findViewById(R.id.post_text)).setText(text);
		post.findViewById(R.id.post_send).performClick();
		assertTrue(post.isFinishing());
	}

	@Test
	public void aFailedUploadShowsOnTheUploadingScreen() throws Exception {
		run.signIn("heron");
		ListView pending = (ListView) Robolectric.buildActivity(SceneUploadingActivity.class).setup().get().findViewById(R.id.uploading_list);
		// the scene host no longer takes the token
		SceneManager.getInstance().setServerUrl("expired");
		send("Blue hour from my balcony");
		assertTrue(SceneRun.until(() -> pending.getAdapter().getCount() == 1));
		SceneRun.until(() -> SceneManager.getInstance().getComments().isEmpty());
	}

	@Test
	public void aPostedPhotoWithTextReachesTheCityScenes() throws Exception {
		CityInfo city = new CityInfo();
		city.setName("Beijing");
		city.setCode("101010100");
		com.nd.yuanweather.activity.CityManagerRefreshTest.clearCities(run.context); // singletons outlive a test
		WeatherBackgroundManager.getInstance(run.context).getCalendarSource().saveCity(run.context, city, true);
		WeatherBackgroundManager.getInstance(run.context).refreshCityWeather(run.context, true);
		run.signIn("gia");
		send("evening sky");

		StringBuilder out = new StringBuilder();
		SceneRun.until(() -> {
			out.setLength(0);
			SceneApiClient.getInstance(run.context).getChannelScenes("101010100", 1, 0, 20, null, 1, out);
			return out.toString().contains("evening sky");
		});
		// the upload ends on the main thread: the post leaves the uploading list (a singleton the next tests read)
		SceneRun.until(() -> SceneManager.getInstance().getComments().isEmpty());
	}
}
