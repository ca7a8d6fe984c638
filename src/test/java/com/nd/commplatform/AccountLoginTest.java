/*
 * Drives the SDK's account log-in from end to end through the SdkRun rule, which gives each test a
 * fresh replacement server holding "alice", an initialised SDK and a host activity, but no
 * session. The first test works on the NdCommplatform singleton directly: it logs out, expects a
 * session-bound request to be refused, then signs in again by the quick path. The other two go
 * through screens as a user does, typing into the SDK's log-in form and reading the latest toast,
 * or signing out from the app's account screen and logging in a second account. Callback codes are
 * caught in AtomicReferences and read through SdkRun.await, which idles the main looper until a
 * value arrives.
 */
package com.nd.commplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;

import com.nd.commplatform.entry.NdLoginStatus;
import com.nd.commplatform.r.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/** Logging in from the app's account settings: a guest's Account item, the SDK's guest form, its log-in screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
	/**
	 * The false argument leaves before() logged out, so each test has to sign in itself.
	 */
	@Rule
	public final SdkRun sdk = new SdkRun("alice", "secret", false);

	@Test
	public void loginLogoutAndAutoLogin() throws Exception {
		Activity account = sdk.signedIn();
		assertEquals("alice", SdkRun.text(account, com.nd.yuanweather.R.id.accountName));
		NdCommplatform platform = NdCommplatform.getInstance();
		assertEquals(NdLoginStatus.AccountLogin, platform.getLoginStatus());

		// The id is read while the session is still live, so that the refused request below names
		// the same account.
		String uin = platform.getUserId(sdk.context);
		platform.logout(0, sdk.context);
		assertFalse(platform.isLoggedIn());
		// the server ended the session: a request that needs one is refused
		final AtomicReference<Integer> refused = new AtomicReference<Integer>();
		// The listener records only the result code, and await returns null if no callback comes
		// within 30 seconds, so a silent SDK fails the assertion instead of hanging.
		NdCommplatformSdk.getInstance().getUserInfo(uin, 1, sdk.context, SdkRun.<com.nd.commplatform.entry.NdUserInfo>listener(refused));
		assertEquals(Integer.valueOf(-2), await(refused));

		// the saved auto-login sign signs in again without the password
		final AtomicReference<Integer> code = new AtomicReference<Integer>();
		platform.loginQuick(sdk.context, new NdMiscCallbackListener.OnLoginProcessListener() {
			@Override
			public void onLoginProcess(int result) {
				code.set(result);
			}
		});
		// A 0 result is the success code that SdkRun.login also expects.
		assertEquals(Integer.valueOf(0), await(code));
		assertEquals(NdLoginStatus.AccountLogin, platform.getLoginStatus());
	}

	@Test
	public void wrongPasswordAndUnknownAccountAreRefused() throws Exception {
		sdk.accountItemAsGuest();
		// On the guest form this button leads to the log-in screen; on that screen the same id
		// submits the form.
		sdk.tap(R.id.nd_login);
		sdk.type(R.id.nd_account_login_account, "alice");
		sdk.type(R.id.nd_account_login_password, "wrong1");
		sdk.tap(R.id.nd_login);
		assertEquals(sdk.context.getString(R.string.nd_sdk_error_account_password_error), ShadowToast.getTextOfLatestToast());
		// The password field still holds "wrong1", yet the test expects the unknown-account
		// message, not the password one.
		sdk.type(R.id.nd_account_login_account, "nobody");
		sdk.tap(R.id.nd_login);
		assertEquals(sdk.context.getString(R.string.nd_sdk_error_account_not_exist), ShadowToast.getTextOfLatestToast());
		// still on the log-in screen, with no account logged in
		assertTrue(sdk.text(R.id.nd_login).length() > 0);
		assertNotEquals(NdLoginStatus.AccountLogin, NdCommplatform.getInstance().getLoginStatus());
	}

	@Test
	public void signOutThenLogInAnother() throws Exception {
		// Accounts are added to the per-test server after before() has already run, and they last
		// only for this test.
		sdk.accounts.addAccount("bob", "secret2");
		Activity account = sdk.signedIn();
		// the account screen's "Sign out": confirmed, the app goes back to a guest
		SdkRun.tap(account, com.nd.yuanweather.R.id.changeAccount);
		// The sign-out asks for confirmation, and the positive button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		com.nd.yuanweather.ServerRun.until(() -> account.isFinishing());
		assertEquals(NdLoginStatus.GuestLogin, NdCommplatform.getInstance().getLoginStatus());

		// accountItemAsGuest clears the app's AccountManager singleton and auto-logs in again, and
		// it asserts that the app is back to a guest.
		sdk.accountItemAsGuest();
		sdk.tap(R.id.nd_login);
		Activity other = sdk.logIn("bob", "secret2");
		assertEquals("bob", SdkRun.text(other, com.nd.yuanweather.R.id.accountName));
	}

	/**
	 * Kept as a short form of SdkRun.await: the same 30-second limit, and null on timeout.
	 */
	private static <T> T await(AtomicReference<T> value) {
		return SdkRun.await(value);
	}
}
