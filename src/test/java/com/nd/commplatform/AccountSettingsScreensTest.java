package com.nd.commplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.nd.commplatform.entry.NdSetEnum;
import com.nd.commplatform.more.views.NDMoreAccountView;
import com.nd.commplatform.more.views.NDMoreInfoView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** The account and profile screens the app's account settings open, and the avatar upload. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsScreensTest {
	@Rule
	public final SdkRun sdk = new SdkRun("carol", "pw1", false);

	@Test
	public void settingsOpenOnlyWhenLoggedIn() {
		NdCommplatform platform = NdCommplatform.a();
		assertEquals(-11, platform.a(NdSetEnum.PASS_MANAGE, sdk.host));
		assertEquals(0, SdkRun.login(sdk.context, "carol", "pw1"));

		assertEquals(0, platform.a(NdSetEnum.PASS_MANAGE, sdk.host));
		assertNotNull(SdkRun.find(SdkRun.openedScreens(sdk.host), NDMoreAccountView.class));
		SdkRun.close();
		assertEquals(0, platform.a(NdSetEnum.SET_PERSON_INFO, sdk.host));
		assertNotNull(SdkRun.find(SdkRun.openedScreens(sdk.host), NDMoreInfoView.class));

		AtomicReference<Integer> code = new AtomicReference<Integer>();
		platform.a(sdk.context, new byte[] { 1, 2, 3 }, SdkRun.<String>listener(code));
		assertEquals(Integer.valueOf(0), SdkRun.await(code));
	}
}
