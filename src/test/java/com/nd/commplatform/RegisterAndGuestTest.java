/*
 * Covers becoming an account from the app's settings as a guest, both by the SDK's register screen
 * and by the guest form's own register button. The rule puts "takenname" on the server, so
 * registering that name is refused as a duplicate. A new account ends with the SDK screen closed
 * and the settings opening the app's account screen, which shows the name.
 */
package com.nd.commplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;

import com.nd.commplatform.entry.NdLoginStatus;
import com.nd.commplatform.r.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** From the app's account settings as a guest: registering with the agreement, and the guest made an account. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndGuestTest {
	@Rule
	public final SdkRun sdk = new SdkRun("takenname", "pass1234", false);

	@Test
	public void registerNeedsTheAgreementAndAFreeName() throws Exception {
		sdk.accountItemAsGuest();
		sdk.tap(R.id.nd_login);
		// From the log-in screen, this opens the register screen.
		sdk.tap(R.id.nd_account_login_reg);
		// without the agreement neither register button shows
		sdk.tap(R.id.nd_account_register_is_agree);
		assertFalse(shown(R.id.nd_account_register_complete));
		assertFalse(shown(R.id.nd_right_btn_id));
		sdk.tap(R.id.nd_account_register_is_agree);

		// the hint and the refusal say the rule the name check applies: no underscore without an email's '@'
		EditText name = (EditText) SdkRun.current().findViewById(R.id.nd_account_register_account);
		assertEquals("a-z and 0-9 (4 to 70), or an email", name.getHint().toString());
		// The underscore, with no '@' in the name, breaks the name rule.
		sdk.type(R.id.nd_account_register_account, "lanlan_01");
		sdk.type(R.id.nd_account_register_password, "pass1234");
		sdk.tap(R.id.nd_account_register_complete);
		assertEquals("Account name: 4 to 70 lowercase letters or digits, or an email address", ShadowToast.getTextOfLatestToast());
		// The password field keeps "pass1234", so only the name decides the outcome.
		sdk.type(R.id.nd_account_register_account, "takenname");
		sdk.tap(R.id.nd_account_register_complete);
		assertEquals(sdk.context.getString(R.string.nd_sdk_error_account_has_exist), ShadowToast.getTextOfLatestToast());
		sdk.type(R.id.nd_account_register_account, "daveuser");
		sdk.tap(R.id.nd_account_register_complete);
		// accountScreen closes the SDK screen and waits until the settings start the account
		// screen.
		Activity account = sdk.accountScreen();
		assertEquals("daveuser", SdkRun.text(account, com.nd.yuanweather.R.id.accountName));
	}

	@Test
	public void guestMadeAnAccount() throws Exception {
		sdk.accountItemAsGuest();
		// The guest form holds register fields of its own, so no tap comes first.
		sdk.type(R.id.nd_account_register_account, "guestnow");
		sdk.type(R.id.nd_account_register_password, "pass1234");
		sdk.tap(R.id.nd_guest_regist);
		assertEquals(NdLoginStatus.AccountLogin, NdCommplatform.getInstance().getLoginStatus());
		Activity account = sdk.accountScreen();
		assertEquals("guestnow", SdkRun.text(account, com.nd.yuanweather.R.id.accountName));
	}

	/**
	 * isShown is false if the view or any of its parents is hidden, and an id missing from the
	 * current screen throws.
	 */
	private boolean shown(int id) {
		return SdkRun.current().findViewById(id).isShown();
	}
}
