package com.nd.yuanweather.scenelib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.MainActivity;
import com.nd.yuanweather.activity.weather.StartTest;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.LoginBridge;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.im.launcher.ChatRun;
import com.nd.yuanweather.scenelib.SceneRun;
import com.nd.yuanweather.scenelib.api.SceneApiClient;
import com.nd.yuanweather.scenelib.state.SceneManager;
import com.nd.yuanweather.view.MainDrawerMenu;
import com.nd.yuanweather.widget.hint.HintOverlay;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/**
 * Scene messages: another user's like and comment on my scene put an unread count on the main
 * screen's messages badge; the drawer's messages page counts them on its tabs, and the page it opens
 * marks its messages read, as does each page the user turns to; a later visit shows its pages again. A tap on a
 * comment opens the reply bar; a signed-out user's tap asks for a sign-in, after which the page has its chats page too.
 * A chat text that arrives while the main screen shows counts on its badge too.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneMsgFragmentTest {
	@Rule
	public final SceneRun run = new SceneRun();

	@Test
	public void aLikeAndACommentCountOnTheBadgeAndTheTabs() throws Exception {
		SceneApiClient client = SceneApiClient.getInstance(run.context);
		run.signIn("bob");
		String bob = run.myToken();
		run.signIn("alice");
		String mine = run.myToken();
		String scene = run.post(mine, "g1", "snow");
		StringBuilder out = new StringBuilder();
		assertEquals(0, client.setPhotoFavor(scene, "g1", bob, true, out));
		assertEquals(0, client.addPhotoComment(scene, "g1", "lovely", null, 0, bob, out));

		// the main screen counts them, asking the server off the main thread; the drawer's action mode shows the count on
		// its messages badge
		List<Object> askedOnMain = SceneRun.mainThreadRequestsOf(MainActivity.class);
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(SceneRun.until(() -> SceneManager.getInstance().getUnreadCount() == 2));
		assertEquals("[]", askedOnMain.toString());
		Object drawer = ReflectionHelpers.getField(main, "menuDrawer");
		drawer.getClass().getMethod("openMenu").invoke(drawer);
		View item = ReflectionHelpers.getField(main, "actionItemView");
		final TextView badge = (TextView) item.findViewById(R.id.item_messages_badge);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("2", badge.getText().toString());

		// the messages page counts each kind on its tab and opens the comments, which it marks read
		final MainDrawerMenu menu = (MainDrawerMenu) main.findViewById(R.id.root_menu);
		final SceneMsgFragment page = messages(main);
		String likes = run.context.getString(R.string.scene_msg_tab_count, run.context.getString(R.string.scene_msg_tab_favor), 1);
		assertTrue(SceneRun.until(() -> likes.equals(((TextView) page.favorTab).getText().toString())
				&& SceneManager.getInstance().getUnreadCount() == 1));
		assertEquals(run.context.getString(R.string.scene_msg_tab_comment), ((TextView) page.commentTab).getText().toString());
		assertTrue(StartTest.visibleTexts(page.getView()).contains("lovely"));
		// a tap on the comment opens the reply bar below the list, answering its writer
		tapComment(main, page, "lovely");
		TextView reply = (TextView) page.getView().findViewById(R.id.comment_input);
		assertTrue(reply.isShown());
		assertEquals(run.context.getString(R.string.scene_comment_reply_hint, "bob"), reply.getHint().toString());
		assertEquals("1", badge.getText().toString());

		// the likes page, loaded beside it, counts as read once the user turns to it
		SceneRun.tap(page.favorTab);
		assertTrue(SceneRun.until(() -> SceneManager.getInstance().getUnreadCount() == 0));
		assertEquals(run.context.getString(R.string.scene_msg_tab_favor), ((TextView) page.favorTab).getText().toString());
		assertTrue(StartTest.visibleTexts(page.getView()).toString(), SceneRun.until(() -> badge.getVisibility() != View.VISIBLE));

		// back on the chats tab, the weather page and back: the new messages page shows its own chats list
		SceneRun.tap(page.contactTab);
		drawer.getClass().getMethod("openMenu").invoke(drawer);
		SceneRun.tap(menu.findViewById(R.id.tab_weather));
		menu.onNewsClick();
		assertTrue(SceneRun.until(() -> menu.getCurrentFragment() instanceof SceneMsgFragment && menu.getCurrentFragment() != page));
		View again = menu.getCurrentFragment().getView();
		assertTrue(SceneRun.until(() -> again.findViewById(android.R.id.list) != null && again.findViewById(android.R.id.list).getHeight() > 0));
	}

	@Test
	public void aChatTextWhileTheMainScreenShowsCountsOnTheBadge() throws Throwable {
		LoginBridge.initImSdk(run.context); // the app's start: its chat reads this run's account
		long bob = run.signIn("bob");
		long alice = run.signIn("alice");
		assertTrue(WeatherBackgroundManager.getInstance(run.context).getUserApi()
				.followUser(AccountManager.getInstance(run.context).getUapSid(), alice, bob));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Object drawer = ReflectionHelpers.getField(main, "menuDrawer");
		drawer.getClass().getMethod("openMenu").invoke(drawer);
		View item = ReflectionHelpers.getField(main, "actionItemView");
		TextView badge = (TextView) item.findViewById(R.id.item_messages_badge);

		// bob's text reaches the chat while the main screen shows: its badge counts it
		ChatRun.received(bob, alice, 90091, 0, "are you there");
		assertTrue(SceneRun.until(() -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString())));
	}

	@Test
	public void aSignedOutTapOnACommentSignsInAndThePageGainsItsChatsPage() throws Exception {
		run.signIn("dora");
		run.signOut();
		String scene = run.post(run.myToken(), "g2", "rain");
		assertEquals(0, SceneApiClient.getInstance(run.context).addPhotoComment(scene, "g2", "wet", null, 0, run.token(9001), new StringBuilder()));
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = screen.get();
		final SceneMsgFragment page = messages(main);
		assertTrue(SceneRun.until(() -> StartTest.visibleTexts(page.getView()).contains("wet")));
		assertTrue(page.contactTab.getVisibility() != View.VISIBLE);

		// the tap asks for a sign-in (a toast and the log-in screen); signed in, the comments tab shows the account's (none yet)
		// and the chats tab its chats list
		tapComment(main, page, "wet");
		assertEquals(run.context.getString(R.string.scene_toast_login_to_use_comment), ShadowToast.getTextOfLatestToast());
		// the SDK's screen covers the main screen, which comes back before the exchange's task answers: its first layout
		// comes once the task has saved the account
		screen.pause();
		run.logIn(main, "carol");
		screen.resume();
		for (long end = System.currentTimeMillis() + 30000; AccountManager.getInstance(main).isGuest() && System.currentTimeMillis() < end;) {
			Thread.sleep(5);
		}
		assertTrue(AccountManager.getInstance(main).isLoggingIn());
		assertTrue(SceneRun.until(() -> page.contactTab.isShown()));
		SceneRun.tap(page.commentTab);
		String none = run.context.getString(R.string.scene_msg_none);
		assertTrue(SceneRun.until(() -> page.pager.getCurrentItem() == 1 && StartTest.visibleTexts(page.getView()).contains(none)
				&& !StartTest.visibleTexts(page.getView()).contains("wet")));
		SceneRun.tap(page.contactTab);
		assertTrue(SceneRun.until(() -> page.pager.getCurrentItem() == 0 && page.getView().findViewById(android.R.id.list).isShown()));
	}

	/** The drawer's messages item: the page it opens. */
	private static SceneMsgFragment messages(MainActivity main) throws Exception {
		final MainDrawerMenu menu = (MainDrawerMenu) main.findViewById(R.id.root_menu);
		menu.onNewsClick();
		assertTrue(SceneRun.until(() -> menu.getCurrentFragment() instanceof SceneMsgFragment));
		return (SceneMsgFragment) menu.getCurrentFragment();
	}

	/** A finger's tap on the comment with the text, once the first-run tips over the window are tapped away. */
	private static void tapComment(MainActivity main, SceneMsgFragment page, String text) throws Exception {
		for (View tips; (tips = StartTest.find(main.getWindow().getDecorView(), HintOverlay.class)) != null;) {
			SceneRun.tap(tips);
		}
		SceneRun.touch(SceneRun.find(page.getView(), 0, text), 0.5f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}
}
