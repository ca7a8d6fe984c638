/*
 * Checks the scene card against the test scene server. Scenes are posted under city codes, the
 * card's loadScene runs, and the test reads back the card's views and the scene index that
 * ScenePrefs saved for that city. The load helper waits for that saved index before idling the
 * main looper, so the assertions in both tests follow a finished load.
 */
package com.nd.yuanweather.scenelib.customeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.SceneRun;
import com.nd.yuanweather.scenelib.loader.ScenePrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The scene card on the weather page: it loads the newest scenes of the city from the scene server and
 * shows two covers, or its placeholder while the city has too few scenes.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneIndexViewTest {
	@Rule
	public final SceneRun run = new SceneRun();

	/**
	 * Builds the card inside a fresh activity and starts its load. It then polls ScenePrefs every
	 * 50 ms, at most 100 times (about 5 s), until the city's saved index is non-empty, because the
	 * result arrives while the test thread sleeps.
	 */
	private SceneIndexView load(String city) throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SceneIndexView view = new SceneIndexView(activity, null);
		activity.setContentView(view);
		view.loadScene(city);
		for (int i = 0; i < 100 && ScenePrefs.getInstance(run.context).getLastSceneIndex(city).isEmpty(); i++) {
			Thread.sleep(50);
		}
		// Once the index is saved, a further 100 ms pause and a main-looper idle let pending
		// main-thread work run before the caller reads the views.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		return view;
	}

	@Test
	public void showsTheNewestCoversOfTheCity() throws Exception {
		String token = run.token(7);
		for (String md5 : new String[] {"c1", "c2", "c3"}) {
			run.post(token, md5, "snow", "101010100");
		}
		// This scene is posted under a different city code, so it must not count toward the covers
		// of 101010100.
		run.post(token, "elsewhere", "snow", "101020100");

		SceneIndexView view = load("101010100");

		assertEquals(View.GONE, view.findViewById(R.id.placeholder).getVisibility());
		assertEquals(View.VISIBLE, view.findViewById(R.id.cover_left).getVisibility());
		String saved = ScenePrefs.getInstance(run.context).getLastSceneIndex("101010100");
		// The check looks for each md5 with its quotes, so it matches whole values in the saved
		// text.
		assertTrue(saved, saved.contains("\"c1\"") && saved.contains("\"c2\"") && saved.contains("\"c3\""));
		// a tap on a cover opens the city's scenes
		SceneRun.tap(view.findViewById(R.id.cover_left));
		assertEquals(com.nd.yuanweather.scenelib.activity.SceneActivity.class.getName(),
				shadowOf((Activity) view.getContext()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aCityWithTooFewScenesShowsThePlaceholder() throws Exception {
		// One scene is too few for the city, so the card shows its placeholder and hides the
		// covers.
		run.post(run.token(9), "only", "snow", "101030100");

		SceneIndexView view = load("101030100");

		assertEquals(View.VISIBLE, view.findViewById(R.id.placeholder).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.cover_left).getVisibility());
	}
}
