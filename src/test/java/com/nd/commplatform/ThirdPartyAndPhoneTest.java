/*
 * Drives the account SDK's screens through the SdkRun rule and checks what the SDK gives back when
 * it offers no third-party platform and refuses bindings. The first test reaches the log-in screen
 * as a guest and checks that the other-platform screen's button group is empty. It then calls the
 * SDK directly for the platform list and for a third-party bind, and finally checks that the
 * account page's third-party item opens no screen. The second test reaches the phone-binding
 * screen from the account page and checks the toast shown after a code request. Both account-page
 * paths go through accountPage, which signs in before tapping the app's item.
 */
package com.nd.commplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.nd.commplatform.account.views.NDAccountOtherLoginView;
import com.nd.commplatform.entry.NdThirdAccountTypeInfo;
import com.nd.commplatform.entry.NdThirdPartyPlatform;
import com.nd.commplatform.more.views.NDMoreSetOtherLoginView;
import com.nd.commplatform.phone.views.NDPhoneBindNumberView;
import com.nd.commplatform.r.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Third-party login and phone binding, from the app's account settings: their screens open and report what the stand-in refuses. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyAndPhoneTest {
	@Rule
	public final SdkRun sdk = new SdkRun("frank", "pass33", false);

	@Test
	public void noPlatformIsOfferedAndBindingIsRefused() throws Exception {
		// the log-in screen's other platforms: the stand-in offers none
		sdk.accountItemAsGuest();
		sdk.tap(R.id.nd_login);
		sdk.tap(R.id.nd_account_login_other);
		assertNotNull(SdkRun.find(SdkRun.screens(), NDAccountOtherLoginView.class));
		assertEquals(0, ((ViewGroup) SdkRun.current().findViewById(R.id.nd_account_other_login_group)).getChildCount());

		// The callback only stores the list here; SdkRun.await reads it back for the assertion.
		final AtomicReference<List<NdThirdPartyPlatform>> platforms = new AtomicReference<List<NdThirdPartyPlatform>>();
		NdCommplatformSdk.getInstance().getThirdPartyPlatformList(sdk.context, new NdCallbackListener<List<NdThirdPartyPlatform>>() {
			@Override
			public void onResult(int code, List<NdThirdPartyPlatform> list) {
				platforms.set(list);
			}
		});
		assertTrue(SdkRun.await(platforms).isEmpty());
		AtomicReference<Integer> code = new AtomicReference<Integer>();
		NdCommplatformSdk.getInstance().bind3rdAccount("2", "oauth_verifier=1", sdk.context,
				SdkRun.<NdThirdAccountTypeInfo>listener(code));
		// The bind must end with exactly -10, as recorded by the listener that SdkRun.listener
		// builds over code.
		assertEquals(Integer.valueOf(-10), SdkRun.await(code));

		// with no platform offered, the account page's third-party entry opens nothing
		SdkRun.close();
		accountPage();
		sdk.tap(R.id.nd_more_account_other);
		assertNull(SdkRun.find(SdkRun.screens(), NDMoreSetOtherLoginView.class));
	}

	@Test
	public void phoneBindingScreenShowsTheRefusal() throws Exception {
		accountPage();
		sdk.tap(R.id.nd_more_account_bind_phonenumber_new);
		assertNotNull(SdkRun.find(SdkRun.screens(), NDPhoneBindNumberView.class));
		sdk.type(R.id.nd_bind_edit_phone_number, "13800000000");
		sdk.tap(R.id.nd_bind_phone_number_gain);
		// The toast is compared with the SDK's own string resource, so the check follows that
		// resource's text.
		assertEquals(sdk.context.getString(R.string.nd_sdk_error_server_return_error), ShadowToast.getTextOfLatestToast());
	}

	/** Signed in through the settings, the app's "Change password" item: the SDK's account page. */
	private void accountPage() throws Exception {
		Activity account = sdk.signedIn();
		SdkRun.tap(account, com.nd.yuanweather.R.id.passManage);
		sdk.open(account);
	}
}
