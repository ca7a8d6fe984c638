/*
 * Checks the like-message list of a signed-in author against a live scene run. Each test signs in,
 * posts a scene, and may have other tokens like it through the client. It then opens the fragment
 * and waits for its load to finish before reading the adapter and the placehoder view. Every
 * assertion comes after the open helper has returned, so each one sees a completed load.
 */
package com.nd.yuanweather.scenelib.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.SceneRun;
import com.nd.yuanweather.scenelib.api.SceneApiClient;
import com.nd.yuanweather.scenelib.model.SceneSummary;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Scene messages: a signed-in author's like page lists who liked the scene, newest first, from the scene
 * server; with none it shows its placeholder.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneMsgTypeFragmentTest {
	@Rule
	public final SceneRun run = new SceneRun();

	/**
	 * Builds a bare host activity and passes the message type as the "type" argument. It commits
	 * the fragment into the content view and idles the main looper so the fragment's view is
	 * created. It then waits through SceneRun.until until the private loadTask field's AsyncTask
	 * reports FINISHED, so adapter counts are read only after the load. The reflection lookup
	 * depends on that field keeping its name.
	 */
	private SceneMsgTypeFragment open(String type) throws Exception {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		SceneMsgTypeFragment fragment = new SceneMsgTypeFragment();
		Bundle args = new Bundle();
		args.putString("type", type);
		fragment.setArguments(args);
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		shadowOf(Looper.getMainLooper()).idle();
		SceneRun.until(() -> ReflectionHelpers.<android.os.AsyncTask<?, ?, ?>>getField(fragment, "loadTask").getStatus() == android.os.AsyncTask.Status.FINISHED);
		return fragment;
	}

	@Test
	public void listsWhoLikedMyScenesNewestFirst() throws Exception {
		run.signIn("amy");
		String scene = run.post(run.myToken(), "m1", "snow");
		SceneApiClient client = SceneApiClient.getInstance(run.context);
		StringBuilder out = new StringBuilder();
		// Two distinct tokens, 8 and then 9, like the same scene, and each call must return 0. The
		// later liker, token 9, is expected at the top of the list.
		assertEquals(0, client.setPhotoFavor(scene, "m1", run.token(8), true, out));
		assertEquals(0, client.setPhotoFavor(scene, "m1", run.token(9), true, out));

		SceneMsgTypeFragment fragment = open("favor");

		assertEquals(2, fragment.adapter.getCount());
		SceneSummary newest = fragment.adapter.getItemAt(0);
		// The newest entry carries sort key 9, and its cover is the scene id that post returned.
		assertEquals(9, newest.sortKey);
		assertEquals(scene, newest.cover);
		// With entries present the placehoder view is hidden.
		assertEquals(View.GONE, fragment.rootView.findViewById(R.id.placehoder).getVisibility());
	}

	@Test
	public void withoutMessagesThePlaceholderShows() throws Exception {
		run.signIn("amy");
		// The author posts a scene that nobody likes, so the favor list comes back empty.
		run.post(run.myToken(), "m2", "snow");

		SceneMsgTypeFragment fragment = open("favor");

		assertEquals(0, fragment.adapter.getCount());
		assertEquals(View.VISIBLE, fragment.rootView.findViewById(R.id.placehoder).getVisibility());
	}
}
