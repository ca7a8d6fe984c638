package com.nd.commplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.r.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SDK start-up as the app's AccountManager.initNdPlatform makes it. */
@RunWith(RobolectricTestRunner.class)
public class NdCommplatformStartupTest {

	@Test
	public void initializeStoresAppAndBindsResourcesByName() {
		Context context = RuntimeEnvironment.getApplication();
		NdCommplatform platform = NdCommplatform.a();
		NdAppInfo info = new NdAppInfo();
		info.a(105977);
		info.a("YOUR_APP_KEY");
		info.a(context);

		assertEquals(0, platform.a(0, info));
		assertEquals(105977, platform.b());
		assertEquals("YOUR_APP_KEY", NdCommplatformSdk.getInstance().getAppKey());
		assertNotEquals(0, R.layout.nd_account_login);
		assertNotEquals(0, R.id.nd_account_login_password);
		assertEquals("Log in", context.getString(R.string.nd_account_login_title));
	}

	@Test
	public void initializeWithoutAppKeyIsRefused() {
		NdAppInfo info = new NdAppInfo();
		info.a(105977);
		info.a(RuntimeEnvironment.getApplication());

		assertEquals(-5, NdCommplatform.a().a(0, info));
	}
}
