package com.nd.yuanweather.scenelib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.MainActivity;
import com.nd.yuanweather.activity.weather.StartTest;
import com.nd.yuanweather.scenelib.SceneRun;
import com.nd.yuanweather.scenelib.api.SceneApiClient;
import com.nd.yuanweather.scenelib.state.SceneManager;
import com.nd.yuanweather.view.MainDrawerMenu;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Scene messages: another user's like and comment on my scene put an unread count on the main
 * screen's messages badge; the drawer's messages page counts them on its tabs, and the page it opens
 * marks its messages read, as does each page the user turns to; a later visit shows its pages again.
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

		// the main screen counts them; the drawer's action mode shows the count on its messages badge
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(SceneRun.until(() -> SceneManager.getInstance().getUnreadCount() == 2));
		Object drawer = ReflectionHelpers.getField(main, "menuDrawer");
		drawer.getClass().getMethod("openMenu").invoke(drawer);
		View item = ReflectionHelpers.getField(main, "actionItemView");
		final TextView badge = (TextView) item.findViewById(R.id.item_messages_badge);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("2", badge.getText().toString());

		// the messages page counts each kind on its tab and opens the comments, which it marks read
		final MainDrawerMenu menu = (MainDrawerMenu) main.findViewById(R.id.root_menu);
		menu.onNewsClick();
		assertTrue(SceneRun.until(() -> menu.getCurrentFragment() instanceof SceneMsgFragment));
		final SceneMsgFragment page = (SceneMsgFragment) menu.getCurrentFragment();
		String likes = run.context.getString(R.string.scene_msg_tab_count, run.context.getString(R.string.scene_msg_tab_favor), 1);
		assertTrue(SceneRun.until(() -> likes.equals(((TextView) page.favorTab).getText().toString())
				&& SceneManager.getInstance().getUnreadCount() == 1));
		assertEquals(run.context.getString(R.string.scene_msg_tab_comment), ((TextView) page.commentTab).getText().toString());
		assertTrue(StartTest.visibleTexts(page.getView()).contains("lovely"));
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
}
