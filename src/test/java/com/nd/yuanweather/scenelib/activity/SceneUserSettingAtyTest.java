package com.nd.yuanweather.scenelib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.setting.SettingActivity;
import com.nd.yuanweather.scenelib.SceneRun;
import com.nd.yuanweather.scenelib.api.SceneApiClient;
import com.nd.yuanweather.scenelib.state.MessageType;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The scene notification and privacy settings, opened from the settings page: with like notes and
 * comments turned off, another user's comment on my scene is refused and his like leaves me no
 * message; the settings show so when opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneUserSettingAtyTest {
	@Rule
	public final SceneRun run = new SceneRun();

	/** The settings page's scene entry opens the scene settings; returns them once loaded. */
	private SceneUserSettingAty open() throws Exception {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.biz_setting_memory).performClick();
		Intent opened = shadowOf(settings).getNextStartedActivity();
		final SceneUserSettingAty page = Robolectric.buildActivity(SceneUserSettingAty.class, opened).setup().get();
		assertTrue(SceneRun.until(() -> page.findViewById(R.id.cloudform).getVisibility() == View.VISIBLE));
		return page;
	}

	@Test
	public void likeNotesAndCommentsTurnedOffAreKeptByTheServer() throws Exception {
		SceneApiClient client = SceneApiClient.getInstance(run.context);
		run.signIn("bob");
		String bob = run.myToken();
		long alice = run.signIn("alice");
		String mine = run.myToken();
		String scene = run.post(mine, "s1", "snow");
		StringBuilder out = new StringBuilder();

		SceneUserSettingAty page = open();
		assertTrue(page.commentCheck.isChecked());
		assertTrue(page.favorCheck.isChecked());
		assertTrue(page.allowCommentCheck.isChecked());
		SceneRun.tap(page.favorCheck);
		SceneRun.tap(page.allowCommentCheck);
		SceneRun.tap(page.pushCheck);
		page.finish();
		assertTrue(SceneRun.until(() -> run.context.getString(R.string.scene_setting_save_sucess).equals(ShadowToast.getTextOfLatestToast())));

		assertNotEquals(0, client.addPhotoComment(scene, "s1", "hello", null, 0, bob, out));
		assertEquals(0, client.setPhotoFavor(scene, "s1", bob, true, out));
		assertEquals(0, client.getUnreadMessageCount(alice, "0,0,0", "0,0,0", MessageType.all, mine, out));
		assertEquals(0, new JSONObject(out.toString()).getInt("count"));

		SceneUserSettingAty again = open();
		assertTrue(again.commentCheck.isChecked());
		assertFalse(again.favorCheck.isChecked());
		assertFalse(again.allowCommentCheck.isChecked());
		assertTrue(again.pushCheck.isChecked());
	}
}
