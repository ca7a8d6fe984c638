package com.nd.commplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nd.commplatform.entry.NdLoginStatus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** Logging in with an account against the sign-in stand-in, as the SDK's login screen does it. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
	@Rule
	public final SdkRun sdk = new SdkRun(null, null, false);

	@Test
	public void loginLogoutAndAutoLogin() {
		sdk.accounts.addAccount("alice", "secret");
		assertEquals(0, login("alice", "secret"));
		NdCommplatform platform = NdCommplatform.a();
		assertTrue(platform.e());
		assertEquals(NdLoginStatus.AccountLogin, platform.f());
		assertEquals("alice", platform.d());

		String uin = platform.a(sdk.context);
		platform.a(0, sdk.context);
		assertFalse(platform.e());
		// the server ended the session: a request that needs one is refused
		final AtomicReference<Integer> refused = new AtomicReference<Integer>();
		NdCommplatformSdk.getInstance().getUserInfo(uin, 1, sdk.context, SdkRun.<com.nd.commplatform.entry.NdUserInfo>listener(refused));
		assertEquals(Integer.valueOf(-2), await(refused));

		// the saved auto-login sign signs in again without the password
		final AtomicReference<Integer> code = new AtomicReference<Integer>();
		platform.c(sdk.context, new NdMiscCallbackListener.OnLoginProcessListener() {
			@Override
			public void a(int result) {
				code.set(result);
			}
		});
		assertEquals(Integer.valueOf(0), await(code));
		assertEquals(NdLoginStatus.AccountLogin, platform.f());
	}

	@Test
	public void wrongPasswordAndUnknownAccountAreRefused() {
		sdk.accounts.addAccount("bob", "right");
		assertEquals(-104, login("bob", "wrong"));
		assertEquals(-103, login("nobody", "right"));
		assertFalse(NdCommplatform.a().e());
	}

	private int login(String name, String password) {
		return SdkRun.login(sdk.context, name, password);
	}

	private static <T> T await(AtomicReference<T> value) {
		return SdkRun.await(value);
	}
}
