/*
 * Posts a scene as user 7 and likes it as user 9 through SceneApiClient, then signs in a third
 * user and opens the scene from the hot feed. The first test taps the like area and checks the tab
 * label, the server's like list and the like tab's names. The second checks that visiting the like
 * tab leaves the comment tab's paging working.
 */
package com.nd.yuanweather.scenelib.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.SceneRun;
import com.nd.yuanweather.scenelib.activity.SceneDetailNewAty;
import com.nd.yuanweather.scenelib.api.SceneApiClient;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Like a scene and see who liked it: the signed-in viewer's like reaches the scene; the like tab lists every liker by name. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class SceneLikeTest {
	@Rule
	public final SceneRun run = new SceneRun();

	@Test
	public void aLikeReachesTheSceneAndTheLikeTabListsTheLikers() throws Exception {
		String author = run.token(7);
		String scene = run.post(author, "l1", "rainbow");
		// With true, setPhotoFavor adds user 9's like; 0 is the success result.
		assertEquals(0, SceneApiClient.getInstance(run.context).setPhotoFavor(scene, "l1", run.token(9), true, new StringBuilder()));
		final long me = run.signIn("erin");

		final SceneDetailNewAty detail = run.open(run.hot(), 0).get();
		View page = detail.findViewById(R.id.list);
		// await waits for the like tab's label, which ends in 1 for user 9's like and in 2 after
		// mine.
		SceneRun.await(detail, page, R.id.like_tab, "\u559c\u6b22 1");
		SceneRun.tap(page.findViewById(R.id.like_area));
		// The icon is disabled right after the tap, before the new count shows.
		assertFalse(page.findViewById(R.id.like_icon).isEnabled());
		SceneRun.await(detail, page, R.id.like_tab, "\u559c\u6b22 2");
		// Read with the author's token, the photo's data is the likers array. Two entries, one of
		// them with my uid, show that the like reached the server.
		SceneRun.until(() -> new JSONArray(run.get("scenes/" + scene + "/photos/l1", author)).length() == 2);
		assertTrue(run.get("scenes/" + scene + "/photos/l1", author).contains("\"uid\":" + me));

		SceneRun.tap(page.findViewById(R.id.like_tab));
		((ListView) page).setSelection(1);
		SceneRun.await(detail, page, 0, "user9");
		SceneRun.await(detail, page, 0, "erin");
	}

	@Test
	public void afterTheLikeTabTheCommentTabStillLoadsOlderComments() throws Exception {
		String scene = run.post(run.token(7), "l2", "fog");
		SceneApiClient client = SceneApiClient.getInstance(run.context);
		assertEquals(0, client.setPhotoFavor(scene, "l2", run.token(9), true, new StringBuilder()));
		// 21 comments is one more than a first page of 20, so note 0, the oldest, appears only
		// once more comments load.
		for (int i = 0; i < 21; i++) {
			assertEquals(0, client.addPhotoComment(scene, "l2", "note " + i, null, 9, run.token(9), new StringBuilder()));
		}
		run.signIn("erin");

		final SceneDetailNewAty detail = run.open(run.hot(), 0).get();
		final ListView page = (ListView) detail.findViewById(R.id.list);
		// note 20 is the newest, so it shows on the first page.
		SceneRun.await(detail, page, R.id.comment_view, "note 20");
		SceneRun.tap(page.findViewById(R.id.like_tab));
		page.setSelection(1);
		SceneRun.await(detail, page, 0, "user9");
		page.setSelection(0);
		SceneRun.idle(detail);
		SceneRun.tap(page.findViewById(R.id.comment_tab));
		// the first page held 20 comments; at the end of the list the oldest one loads
		SceneRun.until(() -> {
			page.setSelection(page.getCount() - 1);
			SceneRun.idle(detail);
			return SceneRun.find(page, R.id.comment_view, "note 0") != null;
		});
	}
}
