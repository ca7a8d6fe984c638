/*
 * Exercises the SDK's profile and password screens and the avatar upload, all reached from the
 * app's account centre once "carol" has signed in through the settings. centre() signs in and taps
 * the account centre, and sdk.open then runs the SDK activity that tap started, so that later
 * sdk.tap and sdk.type act on it. Results are read from the latest toast or by asking the SDK
 * again: the saved profile is fetched with getUserInfo, and the new password is tried with
 * SdkRun.login. Every test runs against a fresh replacement server, and the SDK session is ended
 * after each one.
 */
package com.nd.commplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.nd.commplatform.entry.NdUserInfo;
import com.nd.commplatform.more.views.NDMoreInfoView;
import com.nd.commplatform.r.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicReference;

/** The SDK's profile and password screens, opened from the app's account screen, and the avatar upload. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsScreensTest {
	@Rule
	public final SdkRun sdk = new SdkRun("carol", "pass11", false);

	@Test
	public void profileWithAProvinceFromTheList() throws Exception {
		// open asserts that the account centre started an activity, then builds and settles that
		// activity.
		sdk.open(centre());
		sdk.tap(R.id.nd_more_more_info);
		sdk.type(R.id.nd_more_info_nickname, "Carol Lin");
		sdk.tap(R.id.nd_more_info_address);
		// the province list, then the province's cities
		pick(0);
		pick(0);
		assertTrue(sdk.text(R.id.nd_more_info_address).length() > 0);
		// The right-hand title button saves the form, and its outcome shows up as a toast.
		sdk.tap(R.id.nd_right_btn_id);
		assertEquals(sdk.context.getString(R.string.nd_more_info_error_code_8000), ShadowToast.getTextOfLatestToast());

		final AtomicReference<NdUserInfo> info = new AtomicReference<NdUserInfo>();
		// The profile is read back from the server for the current user, so the nickname check
		// below proves the save was sent and not just shown on screen.
		NdCommplatformSdk.getInstance().getUserInfo(NdCommplatform.getInstance().getUserId(sdk.context), 1, sdk.context, new NdCallbackListener<NdUserInfo>() {
			@Override
			public void onResult(int code, NdUserInfo data) {
				info.set(data);
			}
		});
		assertEquals("Carol Lin", SdkRun.await(info).getNickname());
		// A non-empty province code shows that the picked list item made it into the saved
		// profile.
		assertTrue(info.get().getProvinceCode().length() > 0);

		AtomicReference<Integer> code = new AtomicReference<Integer>();
		// The three bytes are arbitrary data; only the result code is recorded.
		NdCommplatform.getInstance().uploadPhoto(sdk.context, new byte[] { 1, 2, 3 }, SdkRun.<String>listener(code));
		assertEquals(Integer.valueOf(0), SdkRun.await(code));
	}

	@Test
	public void passwordChangedOnTheAccountScreen() throws Exception {
		// the SDK's settings open only with an account logged in
		assertEquals(-11, NdCommplatform.getInstance().openSettings(com.nd.commplatform.entry.NdSetEnum.PASS_MANAGE, sdk.host));
		sdk.open(centre());
		sdk.tap(R.id.nd_more_more_account);
		sdk.tap(R.id.nd_more_account_password);
		sdk.type(R.id.nd_more_password_old, "pass11");
		// 8 characters, one of them neither a letter nor a digit: the refusal says that rule
		sdk.type(R.id.nd_more_password_new, "Lan#8642");
		sdk.tap(R.id.nd_right_btn_id);
		assertEquals("The new password needs 6 to 12 letters or digits", ShadowToast.getTextOfLatestToast());
		// Six letters and digits meet the rule, and the old password is still in its field.
		sdk.type(R.id.nd_more_password_new, "pass22");
		sdk.tap(R.id.nd_right_btn_id);
		assertEquals(sdk.context.getString(R.string.nd_error_code_5000), ShadowToast.getTextOfLatestToast());
		// The new password is checked by a direct SDK log-in, which goes around the screens.
		assertEquals(0, SdkRun.login(sdk.context, "carol", "pass22"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void avatarFromAGalleryThatAnswersWithALinkOnly() throws Exception {
		sdk.open(centre());
		sdk.tap(R.id.nd_more_more_info);
		NDMoreInfoView info = SdkRun.find(SdkRun.screens(), NDMoreInfoView.class);
		ByteArrayOutputStream photo = new ByteArrayOutputStream();
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The content resolver serves the PNG for this URI, so the view can read the picked image
		// through it.
		shadowOf(info.getContext().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(photo.toByteArray()));
		// The gallery's reply is delivered directly, with request code 3 and an Intent that
		// carries only the URI.
		info.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(picked));
		// This gives the background upload time to finish before the toast is read.
		SdkRun.settle();
		assertEquals(sdk.context.getString(R.string.nd_more_info_error_code_12000), ShadowToast.getTextOfLatestToast());
	}

	/** Signed in, the app's account screen with its account centre tapped. */
	private Activity centre() throws Exception {
		Activity account = sdk.signedIn();
		SdkRun.tap(account, com.nd.yuanweather.R.id.accountCenter);
		return account;
	}

	private static void pick(int item) throws Exception {
		// The dialog read is the one shown last, which must still be showing.
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(list.isShowing());
		// Clicking the item closes the list the way a user would, and settle lets any dialog it
		// opens appear.
		shadowOf(list).clickOnItem(item);
		SdkRun.settle();
	}
}
