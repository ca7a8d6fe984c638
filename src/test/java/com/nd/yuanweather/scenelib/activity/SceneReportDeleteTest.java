/*
 * Drives the scene detail pager through its menu, checking the records of the scene server that
 * the SceneRun rule supplies rather than only the screen. Each test posts through run.post and
 * opens the detail with run.openFirst by the scene's text. It then uses menu and confirm in that
 * order, because confirm reads whichever alert dialog was shown last. Report, delete, text-post
 * delete and comments-off each end by polling run.scenes or run.get until the server reflects the
 * action.
 */
package com.nd.yuanweather.scenelib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.business.almanac.SocialRepository;
import com.nd.yuanweather.business.model.HomeDataPost;
import com.nd.yuanweather.scenelib.SceneRun;
import com.nd.yuanweather.scenelib.activity.user.UserHomeActivity;
import com.nd.yuanweather.scenelib.api.SceneApiClient;
import com.nd.yuanweather.scenelib.fragment.SceneTextDetailFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The detail pager's menu: another's scene is reported with a reason and a description; my own scene is
 * deleted, or its comments turned off (its switch then says so), and my text post deleted, each after its confirmation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class SceneReportDeleteTest {
	@Rule
	public final SceneRun run = new SceneRun();

	/** Opens the action bar's menu and taps the item; the menu's first item reports or deletes. */
	static void menu(SceneDetailNewAty detail, int item) {
		// The action text opens the more menu as a popup; idling lets it lay out before the item
		// is looked up in the popup's content view.
		detail.actionTextView.performClick();
		SceneRun.idle(detail);
		SceneRun.tap(detail.moreMenu.getContentView().findViewById(item));
	}

	/**
	 * Presses the positive button of the latest alert dialog, so it must follow the tap that
	 * opened that dialog.
	 */
	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void anotherUsersSceneIsReportedWithReasonAndText() throws Exception {
		// The scene belongs to token 7, not to gus, so the first menu item acts as report here
		// rather than delete.
		final String scene = run.post(run.token(7), "r1", "not a scene");
		run.signIn("gus");
		SceneDetailNewAty detail = run.openFirst("not a scene");

		menu(detail, R.id.menu_collect_or_delete);
		// Reporting starts a separate screen, so the test builds ReportActivity itself from the
		// started intent.
		Intent report = shadowOf(detail).getNextStartedActivity();
		assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
		ReportActivity screen = Robolectric.buildActivity(ReportActivity.class, report).setup().get();
		// Choosing rb_c must reach the server as the type "Sensitive content", as the final
		// assertion checks.
		SceneRun.tap(screen.findViewById(R.id.rb_c));
		SceneRun.tap(screen.findViewById(R.id.report_edit));
		((EditText) screen.findViewById(R.id.report_edit)).setText("an advert");
		shadowOf(screen).clickMenuItem(R.id.report_commit_id);
		assertTrue(screen.isFinishing());
		// The report is sent asynchronously; polling the server's report list avoids racing the
		// commit.
		SceneRun.until(() -> run.scenes.reports.size() == 1);
		String sent = run.scenes.reports.get(0).toString();
		assertTrue(sent, sent.contains("\"scene_id\":\"" + scene + "\"") && sent.contains("\"desc\":\"an advert\"")
				&& sent.contains("\"type\":\"Sensitive content\""));
	}

	@Test
	public void myOwnSceneIsDeleted() throws Exception {
		run.signIn("hal");
		final String scene = run.post(run.myToken(), "m1", "my balcony");
		final SceneDetailNewAty detail = run.openFirst("my balcony");

		menu(detail, R.id.menu_collect_or_delete);
		// For the owner the same item deletes; once confirmed, the detail finishes and another
		// user's token gets a 404 for the scene.
		confirm();
		SceneRun.until(() -> detail.isFinishing());
		SceneRun.until(() -> run.get("scenes/" + scene, run.token(7)).equals("status 404"));
	}

	@Test
	public void myOwnTextPostIsDeletedOffTheMainThread() throws Throwable {
		run.signIn("hal");
		HomeDataPost text = new HomeDataPost();
		text.app_id = HomeDataPost.TYPE_TEXT;
		text.desc = "gone soon";
		// The text post is created straight through the repository; the scene posted after it
		// gives a detail page whose avatar leads to the home page.
		new SocialRepository(run.context).postHomeData(run.myToken(), text);
		run.post(run.myToken(), "m3", "my roof");
		// my avatar on my scene opens my home, a tap on its text post the pager
		SceneDetailNewAty scene = run.openFirst("my roof");
		SceneRun.tap(scene.findViewById(R.id.list).findViewById(R.id.avatar));
		UserHomeActivity home = Robolectric.buildActivity(UserHomeActivity.class, shadowOf(scene).getNextStartedActivity()).setup().get();
		ListView rows = (ListView) home.findViewById(R.id.custom_listView);
		// The text post is expected at row 3; the idle lays the list out so getChildAt(3) returns
		// a view.
		SceneRun.until(() -> rows.getAdapter().getCount() > 3);
		SceneRun.idle(home);
		rows.performItemClick(rows.getChildAt(3), 3, rows.getItemIdAtPosition(3));
		final SceneDetailNewAty detail = Robolectric.buildActivity(SceneDetailNewAty.class, shadowOf(home).getNextStartedActivity()).setup().get();
		View page = detail.pagerAdapter.getFragment(detail.currentPosition).getView();
		SceneRun.await(detail, page, R.id.desc_text_view, "gone soon");

		// deleted after its confirmation, the request sent off the main thread
		List<Object> onMain = SceneRun.mainThreadRequestsOf(SceneTextDetailFragment.class);
		SceneRun.tap(page.findViewById(R.id.btn_flag));
		confirm();
		// homePosts is read by reflection from the server's state and empties once the delete
		// lands.
		List<?> posts = ReflectionHelpers.getField(run.scenes, "homePosts");
		SceneRun.until(() -> posts.isEmpty() && detail.isFinishing());
		assertEquals("[]", onMain.toString());
	}

	@Test
	public void commentsTurnedOffOnMySceneAreRefused() throws Exception {
		run.signIn("ivy");
		final String scene = run.post(run.myToken(), "m2", "quiet please");
		SceneDetailNewAty detail = run.openFirst("quiet please");

		// On the owner's scene this button is the comments switch, and its confirmation turns
		// comments off.
		TextView button = (TextView) detail.findViewById(R.id.list).findViewById(R.id.favorite_button);
		SceneRun.tap(button);
		confirm();
		final String visitor = run.token(9);
		// The flag is read with visitor token 9; the idle afterwards lets the button text refresh
		// to the off label.
		SceneRun.until(() -> run.get("scenes/" + scene, visitor).contains("\"c_comment_on\":0"));
		SceneRun.idle(detail);
		assertEquals(detail.getString(R.string.p22_comment_off), button.getText().toString());
		// The refused comment returns 400, where a call that succeeds returns 0 in these tests.
		assertEquals(400, SceneApiClient.getInstance(run.context).addPhotoComment(scene, "m2", "hello", null, 9, visitor, new StringBuilder()));
	}
}
