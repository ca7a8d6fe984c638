package com.nd.commplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.nd.commplatform.account.views.NDAccountRegisterView;
import com.nd.commplatform.account.views.NDGuestOfficialView;
import com.nd.commplatform.entry.NdLoginStatus;
import com.nd.commplatform.r.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** Registering with the agreement, a guest login, and a guest made an account. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndGuestTest {
	@Rule
	public final SdkRun sdk = new SdkRun("takenname", "pass1234", false);

	@Test
	public void registerNeedsTheAgreementAndAFreeName() {
		NDAccountRegisterView view = new NDAccountRegisterView(sdk.host);
		((CheckBox) view.findViewById(R.id.nd_account_register_is_agree)).setChecked(false);
		assertFalse(view.rightButtonVisible);
		((CheckBox) view.findViewById(R.id.nd_account_register_is_agree)).setChecked(true);
		assertTrue(view.rightButtonVisible);

		register(view, "takenname");
		assertFalse(NdCommplatform.a().e());
		register(view, "daveuser");
		assertTrue(NdCommplatform.a().e());
		assertEquals("daveuser", NdCommplatform.a().d());
	}

	@Test
	public void guestLoginThenUpgradeToAccount() {
		AtomicReference<Integer> code = new AtomicReference<Integer>();
		NdCommplatform.a().c(sdk.context, result -> code.set(result));
		assertEquals(Integer.valueOf(0), SdkRun.await(code));
		assertEquals(NdLoginStatus.GuestLogin, NdCommplatform.a().f());

		assertEquals(0, NdCommplatform.a().a(sdk.host, "bind your guest account", result -> code.set(result)));
		NDGuestOfficialView view = SdkRun.find(SdkRun.openedScreens(sdk.host), NDGuestOfficialView.class);
		assertNotNull(view);
		((EditText) view.findViewById(R.id.nd_account_register_account)).setText("guestnow");
		((EditText) view.findViewById(R.id.nd_account_register_password)).setText("pass1234");
		code.set(null);
		view.findViewById(R.id.nd_guest_regist).performClick();
		long end = System.currentTimeMillis() + 10000;
		while (NdCommplatform.a().f() != NdLoginStatus.AccountLogin && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(NdLoginStatus.AccountLogin, NdCommplatform.a().f());
	}

	private void register(NDAccountRegisterView view, String name) {
		((EditText) view.findViewById(R.id.nd_account_register_account)).setText(name);
		((EditText) view.findViewById(R.id.nd_account_register_password)).setText("pass1234");
		view.findViewById(R.id.nd_account_register_complete).setEnabled(true);
		view.findViewById(R.id.nd_account_register_complete).performClick();
		long end = System.currentTimeMillis() + 5000;
		while (view.getListener(2) != null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
