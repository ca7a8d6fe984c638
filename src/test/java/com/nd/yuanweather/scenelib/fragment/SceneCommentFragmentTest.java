/*
 * Exercises the detail page's comment list against the test scene server. Other users add comments
 * through SceneApiClient, and the page is opened from the hot feed. Helpers find rows by their
 * text, open a row's actions and send from the comment bar. Results are checked in the list's
 * views and by reading the photo's comments back from the server, where the newest comes first.
 */
package com.nd.yuanweather.scenelib.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.weather.StartTest;
import com.nd.yuanweather.scenelib.SceneRun;
import com.nd.yuanweather.scenelib.activity.SceneDetailNewAty;
import com.nd.yuanweather.scenelib.api.SceneApiClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Comments under my scene: I comment from the comment bar and reply to a visitor's comment; the visitor's
 * comment row reports it and deletes it, each after its confirmation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class SceneCommentFragmentTest {
	@Rule
	public final SceneRun run = new SceneRun();

	/** The comments of the scene on the server, newest first. */
	private JSONArray comments(String scene) throws Exception {
		// Reads the comments with user 9's token and returns the response's data array, so its
		// length is the comment count. The path is fixed to photo c1, the md5 that every test here
		// posts.
		return new JSONObject(run.get("scenes/" + scene + "/photos/c1/comments", run.token(9))).getJSONArray("data");
	}

	/** The row of the comment list that shows the text, scrolled to the top of the list. */
	private static View row(SceneDetailNewAty detail, String text) throws Exception {
		// Makes up to 200 rounds, 25 ms apart (about 5 s). Each round scrolls to every position
		// from 1 upward and looks for a comment_view showing the text.
		ListView list = (ListView) detail.findViewById(R.id.list);
		for (int i = 0; i < 200; i++) {
			Thread.sleep(25);
			SceneRun.idle(detail);
			for (int position = 1; position < list.getCount(); position++) {
				list.setSelection(position);
				SceneRun.idle(detail);
				View shown = SceneRun.find(list, R.id.comment_view, text);
				if (shown != null) {
					// find returns the text view itself. Walking up its parents to the list's
					// direct child gives the whole row, where the caller looks up its buttons.
					while (shown.getParent() != list) {
						shown = (View) shown.getParent();
					}
					return shown;
				}
			}
		}
		// After the rounds run out, the error lists the list's visible texts.
		throw new AssertionError(text + " not in " + StartTest.visibleTexts(list));
	}

	/**
	 * Opens the row of the comment (a tap on it) and taps the action button that it then shows; the button
	 * stands above the comment bar, even on the list's last row.
	 */
	private static void act(SceneDetailNewAty detail, String text, int button) throws Exception {
		View row = row(detail, text);
		// A shown button means the row is already open. Otherwise a tap on the content opens it,
		// 500 ms of looper time lets it settle, and the row is looked up again because the list
		// may have rebound its views.
		if (!row.findViewById(button).isShown()) {
			SceneRun.tap(row.findViewById(R.id.content));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			row = row(detail, text);
		}
		// Both positions are on screen. The button's bottom (top y plus height) must not pass the
		// bar's top: a button at y 700 with height 40 passes only if the bar starts at y 740 or
		// below.
		int[] at = new int[2];
		int[] bar = new int[2];
		row.findViewById(button).getLocationOnScreen(at);
		detail.findViewById(R.id.comment_input_bar).getLocationOnScreen(bar);
		assertTrue("under the comment bar", at[1] + row.findViewById(button).getHeight() <= bar[1]);
		SceneRun.tap(row.findViewById(button));
	}

	/**
	 * Sends a new comment, or a reply if a row's reply button was tapped first, as the second send
	 * in the first test shows.
	 */
	private static void send(SceneDetailNewAty detail, String text) {
		((EditText) detail.findViewById(R.id.comment_input)).setText(text);
		detail.findViewById(R.id.comment_send).performClick();
	}

	/**
	 * Report and delete each ask first; this accepts the latest alert dialog.
	 */
	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void commentReplyReportAndDeleteReachTheServer() throws Exception {
		run.signIn("fay");
		final String scene = run.post(run.myToken(), "c1", "my garden");
		StringBuilder out = new StringBuilder();
		// User 9 comments directly through the client. 0 is the success result, and out receives
		// the JSON whose id names the new comment.
		assertEquals(0, SceneApiClient.getInstance(run.context).addPhotoComment(scene, "c1", "nice", null, 9, run.token(9), out));
		final long visitorComment = new JSONObject(out.toString()).getLong("id");
		SceneDetailNewAty detail = run.open(run.hot(), 0).get();
		row(detail, "nice");

		send(detail, "thanks all");
		// The newest comment is at index 0, so the sent text is checked there.
		SceneRun.until(() -> comments(scene).length() == 2 && comments(scene).getJSONObject(0).getString("text").equals("thanks all"));
		// my comment shows my name
		assertEquals("fay", ((TextView) row(detail, "thanks all").findViewById(R.id.name_view)).getText().toString());

		act(detail, "nice", R.id.reply_btn);
		send(detail, "glad you like it");
		SceneRun.until(() -> comments(scene).length() == 3);
		JSONObject reply = comments(scene).getJSONObject(0);
		assertEquals("glad you like it", reply.getString("text"));
		// The reply carries the comment it answers under comment.id.
		assertEquals(visitorComment, reply.getJSONObject("comment").getLong("id"));

		// On a comment row, like_btn is the report action: after its confirmation, the server's
		// reports hold the visitor comment's id.
		act(detail, "nice", R.id.like_btn);
		confirm();
		SceneRun.until(() -> run.scenes.reports.toString().contains("\"comment_id\":" + visitorComment));

		act(detail, "nice", R.id.delete_btn);
		confirm();
		SceneRun.until(() -> comments(scene).length() == 2);
		assertTrue(!comments(scene).toString().contains("\"nice\""));
	}

	@Test
	public void aStrangersCommentUnderAnothersSceneStaysWhenIDeleteIt() throws Exception {
		// User 7 owns the scene and user 9 the comment, so gil owns neither. The delete fails with
		// a toast, and the comment stays on the server and in the list.
		final String scene = run.post(run.token(7), "c1", "city lights");
		assertEquals(0, SceneApiClient.getInstance(run.context).addPhotoComment(scene, "c1", "nice", null, 9, run.token(9), new StringBuilder()));
		run.signIn("gil");
		SceneDetailNewAty detail = run.open(run.hot(), 0).get();

		act(detail, "nice", R.id.delete_btn);
		confirm();
		SceneRun.until(() -> detail.getString(R.string.SCENE_COMMENT_DELETE_FAILED).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, comments(scene).length());
		row(detail, "nice");
	}

	@Test
	public void picturesLoadAgainOnceAFlungCommentListStops() throws Exception {
		run.signIn("fay");
		final String scene = run.post(run.myToken(), "c1", "my garden");
		// Twelve comments make the list long enough to fling.
		for (int i = 0; i < 12; i++) {
			assertEquals(0, SceneApiClient.getInstance(run.context).addPhotoComment(scene, "c1", "visit " + i, null, 9, run.token(9), new StringBuilder()));
		}
		SceneDetailNewAty detail = run.open(run.hot(), 0).get();
		final ListView list = (ListView) detail.findViewById(R.id.list);
		SceneRun.until(() -> list.getCount() > 12);
		// to the likes and back: the comment list scrolls with its own listener; a fling comes to rest
		SceneRun.tap(list.findViewById(R.id.like_tab));
		SceneRun.tap(list.findViewById(R.id.comment_tab));
		// After 5 s of looper time the fling has settled. The image loader engine's paused flag
		// must then be false.
		list.fling(4000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// the pictures of the list load again
		Object engine = ReflectionHelpers.getField(ImageLoader.getInstance(), "engine");
		assertFalse(ReflectionHelpers.<AtomicBoolean>getField(engine, "paused").get());
	}

	@Test
	public void onlyMyCommentsShowMyBadge() throws Exception {
		long fay = run.signIn("fay");
		final String scene = run.post(run.myToken(), "c1", "my garden");
		String visitor = run.token(9);
		// Six comments each from user 9 and from fay's own uid and token, interleaved so that both
		// kinds spread through the list.
		for (int i = 0; i < 6; i++) {
			assertEquals(0, SceneApiClient.getInstance(run.context).addPhotoComment(scene, "c1", "visit " + i, null, 9, visitor, new StringBuilder()));
			assertEquals(0, SceneApiClient.getInstance(run.context).addPhotoComment(scene, "c1", "mine " + i, null, fay, run.myToken(), new StringBuilder()));
		}
		SceneDetailNewAty detail = run.open(run.hot(), 0).get();
		row(detail, "visit 0");
		// scrolled through the list, each row bears my badge only on my comments
		ListView list = (ListView) detail.findViewById(R.id.list);
		// Scrolls to each position and checks every visible child that has an own_badge view. The
		// badge must be visible exactly when the comment text starts with mine.
		for (int position = 1; position < list.getCount(); position++) {
			list.setSelection(position);
			SceneRun.idle(detail);
			for (int i = 0; i < list.getChildCount(); i++) {
				View badge = list.getChildAt(i).findViewById(R.id.own_badge);
				if (badge != null) {
					String text = ((TextView) list.getChildAt(i).findViewById(R.id.comment_view)).getText().toString();
					assertEquals(text, text.startsWith("mine"), badge.getVisibility() == View.VISIBLE);
				}
			}
		}
	}
}
