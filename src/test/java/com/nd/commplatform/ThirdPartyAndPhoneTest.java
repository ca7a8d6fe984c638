package com.nd.commplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.entry.NdSetEnum;
import com.nd.commplatform.entry.NdThirdAccountTypeInfo;
import com.nd.commplatform.entry.NdThirdPartyPlatform;
import com.nd.commplatform.more.views.NDMoreAccountView;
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

/** Third-party login and phone binding: their screens open and report what the stand-in refuses. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyAndPhoneTest {
	@Rule
	public final SdkRun sdk = new SdkRun("frank", "pw3", true);

	@Test
	public void noPlatformIsOfferedAndBindingIsRefused() {
		final AtomicReference<List<NdThirdPartyPlatform>> platforms = new AtomicReference<List<NdThirdPartyPlatform>>();
		NdCommplatformSdk.getInstance().getThirdPartyPlatformList(sdk.context, new NdCallbackListener<List<NdThirdPartyPlatform>>() {
			@Override
			public void a(int code, List<NdThirdPartyPlatform> list) {
				platforms.set(list);
			}
		});
		assertTrue(SdkRun.await(platforms).isEmpty());
		AtomicReference<Integer> code = new AtomicReference<Integer>();
		NdCommplatformSdk.getInstance().bind3rdAccount("2", "oauth_verifier=1", sdk.context,
				SdkRun.<NdThirdAccountTypeInfo>listener(code));
		assertEquals(Integer.valueOf(-10), SdkRun.await(code));

		// with no platform offered, the account screen's third-party entry opens nothing
		assertEquals(0, NdCommplatform.a().a(NdSetEnum.PASS_MANAGE, sdk.host));
		NDMoreAccountView account = SdkRun.find(SdkRun.openedScreens(sdk.host), NDMoreAccountView.class);
		account.findViewById(R.id.nd_more_account_other).performClick();
		assertNull(SdkRun.find(SdkRun.screens(), NDMoreSetOtherLoginView.class));
	}

	@Test
	public void phoneBindingScreenShowsTheRefusal() {
		assertEquals(0, NdCommplatform.a().a(NdSetEnum.PASS_MANAGE, sdk.host));
		SdkRun.openedScreens(sdk.host);
		UtilControlView.showControlFrame(4001, null);
		NDPhoneBindNumberView view = SdkRun.find(SdkRun.screens(), NDPhoneBindNumberView.class);
		assertNotNull(view);
		((EditText) view.findViewById(R.id.nd_bind_edit_phone_number)).setText("13800000000");
		view.findViewById(R.id.nd_bind_phone_number_gain).performClick();
		long end = System.currentTimeMillis() + 10000;
		while (!view.findViewById(R.id.nd_bind_phone_number_gain).isEnabled() == true && System.currentTimeMillis() < end) {
			SdkRun.screens();
		}
		assertEquals(sdk.context.getString(R.string.nd_sdk_error_server_return_error), ShadowToast.getTextOfLatestToast());
	}
}
