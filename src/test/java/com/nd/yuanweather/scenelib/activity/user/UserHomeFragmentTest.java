package com.nd.yuanweather.scenelib.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.setting.SettingActivity;
import com.nd.yuanweather.scenelib.activity.SceneUserSettingAty;
import com.nd.yuanweather.scenelib.adapter.cards.BlackListAdapter;

import com.nd.yuanweather.business.model.FollowerInfo;
import com.nd.yuanweather.business.model.HomeDataInfo;

import com.nd.yuanweather.scenelib.SceneRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import java.util.List;

/**
 * A user's home page: another user's page shows his name and counts from the servers; following him
 * puts the viewer in his fans list, and unfollowing takes her out; blocking him from his page puts him on
 * her black list, from which she unblocks him.
 */
@RunWith(RobolectricTestRunner.class)
public class UserHomeFragmentTest {
	@Rule
	public final SceneRun run = new SceneRun();

	/** Opens a user's home as the app's avatar taps do; returns its page once the user loaded. */
	private UserHomeFragment openHome(long uid, String name) throws Exception {
		android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		UserHomeActivity.startUserHome(from, uid, name, null);
		Intent opened = shadowOf(from).getNextStartedActivity();
		UserHomeActivity home = Robolectric.buildActivity(UserHomeActivity.class, opened).setup().get();
		final UserHomeFragment page = (UserHomeFragment) home.getSupportFragmentManager().findFragmentById(android.R.id.content);
		assertTrue(SceneRun.until(() -> page.userDetail != null));
		return page;
	}

	@Test
	public void followingAnotherUserListsMeAmongHisFans() throws Exception {
		long bob = run.signIn("bob");
		String scene = run.post(run.myToken(), "b1", "snow");
		long alice = run.signIn("alice");

		final UserHomeFragment page = openHome(bob, "bob");
		assertEquals("bob", ReflectionHelpers.<TextView>getField(page, "nicknameView").getText().toString());
		assertEquals(Boolean.FALSE, page.followButton.getTag());
		// my pending uploads are not his
		assertEquals(View.GONE, ReflectionHelpers.<View>getField(page, "uploadEntry").getVisibility());
		// his posts: the scene he posted
		assertTrue(SceneRun.until(() -> ReflectionHelpers.<List<?>>getField(page, "homeDataList").size() > 0));
		HomeDataInfo first = (HomeDataInfo) ReflectionHelpers.<List<?>>getField(page, "homeDataList").get(0);
		assertEquals(scene, first.scene_id);

		SceneRun.tap(page.followButton);
		assertTrue(SceneRun.until(() -> Boolean.TRUE.equals(page.followButton.getTag())));
		// his page counts me among his fans at once
		assertEquals(run.context.getString(R.string.saaf_sence_watch_says, 1),
				ReflectionHelpers.<TextView>getField(page, "followingCountView").getText().toString());

		// his fans page lists me
		SceneRun.tap(ReflectionHelpers.<TextView>getField(page, "followingCountView"));
		Intent opened = shadowOf(page.getActivity()).getNextStartedActivity();
		final FollowerListActivity list = Robolectric.buildActivity(FollowerListActivity.class, opened).setup().get();
		assertTrue(SceneRun.until(() -> list.followingAdapter != null));
		assertEquals(1, list.followingAdapter.getCount());
		assertEquals(alice, ((FollowerInfo) list.followingAdapter.getItem(0)).uid);
		assertEquals("alice", ((FollowerInfo) list.followingAdapter.getItem(0)).nickname);

		// unfollowed, his page counts no fan
		SceneRun.tap(page.followButton);
		assertTrue(SceneRun.until(() -> Boolean.FALSE.equals(page.followButton.getTag())));
		final UserHomeFragment again = openHome(bob, "bob");
		assertEquals(0, again.userDetail.followedtotal);
	}

	/** The scene settings' black list entry, as the settings page reaches it; returns the list once loaded. */
	private BlackListActivity openBlackList() throws Exception {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.biz_setting_memory).performClick();
		SceneUserSettingAty scene = Robolectric.buildActivity(SceneUserSettingAty.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		SceneRun.tap(scene.findViewById(R.id.scene_set_black_list));
		final BlackListActivity list = Robolectric.buildActivity(BlackListActivity.class,
				shadowOf(scene).getNextStartedActivity()).setup().get();
		assertTrue(SceneRun.until(() -> ReflectionHelpers.getField(list, "adapter") != null));
		return list;
	}

	@Test
	public void aUserBlockedFromHisPageIsOnMyBlackListUntilUnblocked() throws Exception {
		long bob = run.signIn("bob");
		run.signIn("alice");
		UserHomeFragment page = openHome(bob, "bob");

		// more, then block
		SceneRun.tap(ReflectionHelpers.<View>getField(page, "moreView"));
		SceneRun.idle(page.getActivity());
		SceneRun.tap(page.popupWindow.getContentView().findViewById(R.id.delete_activity));
		assertTrue(SceneRun.until(() -> run.context.getString(R.string.posting_add_friend_is_adding).equals(ShadowToast.getTextOfLatestToast())));

		BlackListActivity list = openBlackList();
		BlackListAdapter adapter = ReflectionHelpers.getField(list, "adapter");
		assertEquals(1, adapter.getCount());
		assertEquals(bob, adapter.getItemId(0));
		assertTrue(SceneRun.find(ReflectionHelpers.<ListView>getField(list, "listView"), 0, "bob") != null);

		// a long press and the confirmation unblock him
		ListView rows = ReflectionHelpers.getField(list, "listView");
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, adapter.getItemId(0));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(SceneRun.until(() -> adapter.getCount() == 0));
		assertEquals(0, ReflectionHelpers.<BlackListAdapter>getField(openBlackList(), "adapter").getCount());
	}

	@Test
	public void aUserBlockedAfterTheBlackListFailedToLoadIsListed() throws Exception {
		long bob = run.signIn("bob");
		run.signIn("alice");
		// the server cannot be reached while the list loads, and is back when she adds bob with the menu's picker
		String server = System.getProperty(com.nd.yuanweather.config.ServerSetting.PROPERTY);
		System.setProperty(com.nd.yuanweather.config.ServerSetting.PROPERTY, "http://127.0.0.1:1");
		BlackListActivity list = Robolectric.buildActivity(BlackListActivity.class).setup().get();
		ListView rows = ReflectionHelpers.getField(list, "listView");
		assertTrue(SceneRun.until(() -> rows.getAdapter() != null));
		System.setProperty(com.nd.yuanweather.config.ServerSetting.PROPERTY, server);
		list.onTargetChosen(bob, "bob");
		assertTrue(SceneRun.until(() -> rows.getAdapter().getCount() == 1));
		assertEquals(bob, rows.getAdapter().getItemId(0));
	}

	@Test
	public void aPullOnTheBlackListWhileOfflineStopsItsSpinner() throws Exception {
		run.signIn("alice");
		BlackListActivity list = openBlackList();
		ConnectivityManager cm = (ConnectivityManager) run.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : cm.getAllNetworkInfo()) { // the device goes offline
			shadowOf(cm).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					info.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
		}
		// a finger drags the list down by half its height and lets go
		View page = list.swipeRefresh;
		long t = android.os.SystemClock.uptimeMillis();
		float x = page.getWidth() / 2f, y = page.getHeight() / 5f;
		page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i, android.view.MotionEvent.ACTION_MOVE, x, y + page.getHeight() * 0.05f * i, 0));
		}
		page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 220, android.view.MotionEvent.ACTION_UP, x, y + page.getHeight() * 0.5f, 0));
		SceneRun.idle(list);
		assertEquals(run.context.getString(R.string.request_network_failed), list.emptyView.getText().toString());
		assertFalse(list.swipeRefresh.isRefreshing());
	}
}
