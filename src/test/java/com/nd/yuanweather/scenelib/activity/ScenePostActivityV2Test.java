package com.nd.yuanweather.scenelib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.scenelib.SceneRun;
import com.nd.yuanweather.scenelib.api.SceneApiClient;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.loader.ScenePrefs;
import com.nd.yuanweather.scenelib.model.SceneOrder;
import com.nd.yuanweather.scenelib.state.SceneManager;
import com.ralrazo.CommData.CityInfo;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Posting a scene: the compose page sends the photo and its text, with a tag chosen from the grid and without
 * the weather line, and the city's scene list on the server holds it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScenePostActivityV2Test {
	@Rule
	public final SceneRun run = new SceneRun();

	/** The compose page on a photo. */
	private ScenePostActivityV2 compose() throws Exception {
		return composer().get();
	}

	private org.robolectric.android.controller.ActivityController<ScenePostActivityV2> composer() throws Exception {
		File photo = new File(run.context.getCacheDir(), "shot.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Intent intent = new Intent(run.context, ScenePostActivityV2.class).putExtra("path", photo.getAbsolutePath()).putExtra("uuid", "g1");
		return Robolectric.buildActivity(ScenePostActivityV2.class, intent).setup();
	}

	/** Types the text and sends the post, as the compose page's send button does. */
	private void send(ScenePostActivityV2 post, String text) throws Exception {
		((EditText) post.findViewById(R.id.post_text)).setText(text);
		post.findViewById(R.id.post_send).performClick();
		assertTrue(post.isFinishing());
	}

	/** Whether a tag of the grid shows chosen: its tile is blue. */
	private static boolean chosen(View tag) {
		return ((GradientDrawable) tag.getBackground().getCurrent()).getColor().getDefaultColor() == 0xFF2196F3;
	}

	@Test
	public void aFailedUploadShowsOnTheUploadingScreen() throws Exception {
		run.signIn("heron");
		ListView pending = (ListView) Robolectric.buildActivity(SceneUploadingActivity.class).setup().get().findViewById(R.id.uploading_list);
		// the scene host no longer takes the token
		SceneManager.getInstance().setSceneToken("expired");
		send(compose(), "Blue hour from my balcony");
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
		// the tags that the post flow fetches before the compose page opens (FakePostSendTask)
		ArrayList<SceneOrder> tags = new ArrayList<SceneOrder>();
		assertEquals(0, SceneApi.getInstance().getTags(run.context, tags, 0, 16, new StringBuilder()));
		ScenePrefs.getInstance(run.context).saveTags(run.context, tags);
		ScenePostActivityV2 post = compose();
		// each of the server's eight tags shows in the grid; one is chosen
		GridView grid = (GridView) post.findViewById(R.id.tag_grid);
		assertEquals(8, grid.getChildCount());
		for (int i = 0; i < 8; i++) {
			SceneRun.tap(grid.getChildAt(i));
		}
		grid.performItemClick(grid.getChildAt(4), 4, grid.getItemIdAtPosition(4));
		assertTrue(chosen(grid.getChildAt(4)));
		// the post goes without its weather line: the option that says so
		TextView noWeather = (TextView) post.findViewById(R.id.option_other);
		assertTrue(noWeather.getText().length() > 0);
		SceneRun.tap(noWeather);
		send(post, "evening sky");

		StringBuilder out = new StringBuilder();
		SceneRun.until(() -> {
			out.setLength(0);
			SceneApiClient.getInstance(run.context).getChannelScenes("101010100", 1, 0, 20, null, 1, out);
			return out.toString().contains("evening sky");
		});
		String scene = new JSONArray(out.toString()).getJSONObject(0).getString("id");
		assertTrue(run.get("scenes/" + scene, run.myToken()).contains("\"weather_stat\":0"));
		// the upload ends on the main thread: the post leaves the uploading list (a singleton the next tests read)
		SceneRun.until(() -> SceneManager.getInstance().getComments().isEmpty());
		// the next compose shows the tag that went out with this post chosen, and a tap drops it from the next post
		grid = (GridView) compose().findViewById(R.id.tag_grid);
		assertTrue(chosen(grid.getChildAt(4)));
		grid.performItemClick(grid.getChildAt(4), 4, grid.getItemIdAtPosition(4));
		assertFalse(chosen(grid.getChildAt(4)));
		assertTrue(ScenePrefs.getInstance(run.context).getSelectTags().isEmpty());
	}

	@Test
	public void aTurnedComposePageKeepsTheWeatherLineOption() throws Exception {
		ScenePostActivityV2 post = composer().recreate().get();
		TextView weather = (TextView) post.findViewById(R.id.option_weather);
		assertEquals(post.getString(R.string.scene_post_weather_line), weather.getText().toString());
	}
}
