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

import thirdParty.WheelView.WheelView;

/**
 * The scene notification and privacy settings, opened from the settings page: with like notes and
 * comments turned off, another user's comment on my scene is refused and his like leaves me no
 * message; quiet hours set with OK are kept, Cancel leaves them; the settings show so when opened again.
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

	/** Opens the quiet hours, turns the start and end wheels to the times and taps the button. */
	private static void quietHours(SceneUserSettingAty page, int startHour, int startMinute, int endHour, int button) {
		SceneRun.tap(page.findViewById(R.id.scene_reset_time));
		SceneRun.idle(page);
		View popup = page.timeDialog.getContentView();
		((WheelView) popup.findViewById(R.id.time_picker_hour_wheel_id)).setCurrentItem(startHour);
		((WheelView) popup.findViewById(R.id.time_picker_minute_wheel_id)).setCurrentItem(startMinute);
		((WheelView) popup.findViewById(R.id.time_picker_hour2_wheel_id)).setCurrentItem(endHour);
		((WheelView) popup.findViewById(R.id.time_picker_minute2_wheel_id)).setCurrentItem(0);
		SceneRun.tap(popup.findViewById(button));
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
		// quiet hours: the wheels turned to 23:30 ~ 6:00, then OK; a second time to 1:00, then Cancel
		quietHours(page, 23, 30, 6, R.id.ok_btn_id);
		assertEquals("\u6bcf\u65e523:30 ~ \u6b21\u65e56:00", page.timeText.getText().toString());
		quietHours(page, 1, 0, 6, R.id.cancel_btn_id);
		assertFalse(page.timeDialog.isShowing());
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
		assertEquals("\u6bcf\u65e523:30 ~ \u6b21\u65e56:00", again.timeText.getText().toString());
	}
}
