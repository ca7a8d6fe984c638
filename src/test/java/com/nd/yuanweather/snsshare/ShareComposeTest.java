/*
 * Drives the share flow from a laid-out card view. ShareHelper starts the compose activity, which
 * is built from that intent and then exercised through its text field, its send menu item, the
 * platform grid popup, and the account page that the grid's settings button starts. Every activity
 * controller is kept in a list and taken through pause, stop and destroy after each test. Platform
 * state is read from the share library's platforms. Their shared() lists each ShareParams sent,
 * and isValid() tells whether an account is bound.
 */
package com.nd.yuanweather.snsshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.weather.StartTest;
import com.nd.yuanweather.business.ShareHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

/**
 * A card shared as the scene page shares it: the compose screen takes the edited text, its send button opens the
 * platform grid, a platform shares the text with the card's picture; the grid's settings open the account page,
 * which binds and unbinds accounts.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareComposeTest {
	/**
	 * Holds each activity controller built in a test, in order of creation. closeScreens walks
	 * this list so no screen outlives its test.
	 */
	private final java.util.List<org.robolectric.android.controller.ActivityController<?>> screens = new java.util.ArrayList<org.robolectric.android.controller.ActivityController<?>>();

	/** The screens leave the event bus, so later tests' share events don't reach them. */
	@After
	public void closeScreens() {
		for (org.robolectric.android.controller.ActivityController<?> screen : screens) {
			// Pause and stop come before destroy, the lifecycle order a real screen goes through.
			screen.pause().stop().destroy();
		}
	}

	/** A turn of the screen rebuilds the compose screen, which still shows the card's picture. */
	@Test
	public void theCardsPictureOutlastsATurnOfTheScreen() {
		Activity scene = Robolectric.buildActivity(Activity.class).setup().get();
		View card = new View(scene);
		// The card is given a 40 by 30 size so it has pixels to turn into a picture.
		card.layout(0, 0, 40, 30);
		ShareHelper.getInstance(scene).shareViewAsImage(card, "clear sky", null);
		Intent compose = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		org.robolectric.android.controller.ActivityController<SNSEditWeiBo> editing = Robolectric.buildActivity(SNSEditWeiBo.class, compose).setup();
		screens.add(editing);
		// recreate rebuilds the activity as a turn of the screen would. The check below requires
		// the new instance to show a bitmap that is not recycled.
		editing.recreate();
		android.graphics.drawable.Drawable shown = ((android.widget.ImageView) editing.get().findViewById(R.id.image_preview)).getDrawable();
		assertTrue(shown instanceof android.graphics.drawable.BitmapDrawable && !((android.graphics.drawable.BitmapDrawable) shown).getBitmap().isRecycled());
	}

	@Test
	public void composeScreenSharesTheEditedTextAndTheAccountPageBindsAndUnbinds() throws Exception {
		Activity scene = Robolectric.buildActivity(Activity.class).setup().get();
		StartTest.online();
		View card = new View(scene);
		card.layout(0, 0, 40, 30);
		ShareHelper.getInstance(scene).shareViewAsImage(card, "clear sky", null);
		Intent compose = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SNSEditWeiBo.class.getName(), compose.getComponent().getClassName());

		org.robolectric.android.controller.ActivityController<SNSEditWeiBo> editing = Robolectric.buildActivity(SNSEditWeiBo.class, compose).setup();
		screens.add(editing);
		SNSEditWeiBo editor = editing.get();
		EditText input = (EditText) editor.findViewById(R.id.edittext);
		// The compose field starts out holding the card text that was passed to shareViewAsImage.
		assertTrue(input.getText().toString(), input.getText().toString().contains("clear sky"));
		input.setText("Clear sky over the lake");
		Thread.sleep(200); // the card's picture is saved to a file in the background
		shadowOf(editor).clickMenuItem(R.id.send_share);
		// The send menu item shows the grid as a popup, so the grid is read from the application's
		// latest popup window.
		PopupWindow grid = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(grid.isShowing());
		GridView platforms = (GridView) grid.getContentView().findViewById(R.id.share_weather_square_gv);
		// Position 0 of the grid must be Sina Weibo. The label check makes sure the click below
		// lands on that platform.
		View sina = platforms.getAdapter().getView(0, null, platforms);
		assertEquals(editor.getString(R.string.share_to_sina_weibo), ((TextView) sina.findViewById(R.id.share_weather_square_item_label)).getText().toString());
		// The click goes to the item's image view rather than to the whole cell.
		sina.findViewById(R.id.share_weather_square_item_img).performClick();
		// Idling lets the share posted to the main thread finish before the platform is read.
		shadowOf(Looper.getMainLooper()).idle();

		Platform weibo = ShareSDK.getPlatform(editor, SinaWeibo.NAME);
		assertEquals(1, weibo.shared().size());
		Platform.ShareParams sent = weibo.shared().get(0);
		// The sent text is the edited text, then a 【 bracket, and it ends with the share url built
		// for type 2 with a null second argument. The share also carries the saved picture file,
		// which must exist on disk.
		assertTrue(sent.text, sent.text.startsWith("Clear sky over the lake\u3010"));
		assertTrue(sent.text, sent.text.endsWith(ShareHelper.getInstance(editor).buildWeatherShareUrl(2, null)));
		assertTrue(sent.imagePath != null && new java.io.File(sent.imagePath).exists());

		// the grid's settings button: the account page shows the weibo account the share signed in
		grid.getContentView().findViewById(R.id.share_square_setting).performClick();
		// The settings button starts the account page from the editor, and its intent is built
		// into a new screen.
		Intent settings = shadowOf(editor).getNextStartedActivity();
		org.robolectric.android.controller.ActivityController<AuthPageActivity> page = Robolectric.buildActivity(AuthPageActivity.class, settings).setup();
		screens.add(page);
		AuthPageActivity accounts = page.get();
		shadowOf(Looper.getMainLooper()).idle();
		// At first only the Sina account, signed in by the share above, shows its button.
		assertEquals(View.VISIBLE, accounts.findViewById(R.id.loginSinaButton).getVisibility());
		assertEquals(View.GONE, accounts.findViewById(R.id.loginTencentButton).getVisibility());

		// Clicking the Tencent row binds that account and shows its button.
		accounts.findViewById(R.id.loginTencentLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShareSDK.getPlatform(accounts, TencentWeibo.NAME).isValid());
		assertEquals(View.VISIBLE, accounts.findViewById(R.id.loginTencentButton).getVisibility());

		accounts.findViewById(R.id.loginSinaLayout).performClick();
		// Tapping the bound Sina row asks for confirmation. The positive button unbinds the
		// account, hides its button and puts back the click-to-login text.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(weibo.isValid());
		assertEquals(View.GONE, accounts.findViewById(R.id.loginSinaButton).getVisibility());
		assertEquals(editor.getString(R.string.click2login), ((TextView) accounts.findViewById(R.id.sinaWeiboText)).getText().toString());
	}
}
