/*
 * Runs the app's account manager against replacement servers: the SDK signs in to an account added
 * on the server module, autoLogin then exchanges that SDK session for the app's own, and logout
 * drops it. Each login or logout reports its result through a callback, which the test collects
 * and waits on.
 */
package com.nd.yuanweather.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.nd.commplatform.SdkRun;
import com.nd.yuanweather.ServerRun;
import com.nd.yuanweather.activity.weather.StartTest;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import server.AccountModule;
import server.CalendarModule;
import server.ChatModule;
import server.FortuneModule;
import server.SceneModule;
import server.WeatherModule;

/**
 * The account job as the app runs it: the account SDK signs in with the account the run gives it, the
 * app exchanges the SDK session for its own, and signing out drops it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
	/**
	 * Set by the rule's last installer lambda, so the test can add server-side accounts.
	 */
	private AccountModule accounts;
	@Rule
	public final ServerRun servers = new ServerRun(WeatherModule::install, FortuneModule::install, CalendarModule::install,
			SceneModule::install, ChatModule::install, server -> accounts = AccountModule.install(server));

	@Before
	public void start() throws Exception {
		// Clearing the singleton makes getInstance build a new manager, so no signed-in state
		// carries over from another test.
		ReflectionHelpers.setStaticField(AccountManager.class, "instance", null);
		StartTest.online();
	}

	private static int run(final AccountManager manager, final boolean login, final Context context) {
		// The callback fills this reference, and SdkRun.await is handed it to produce the result
		// code returned here.
		final AtomicReference<Integer> code = new AtomicReference<Integer>();
		LoginCallback callback = new LoginCallback() {
			@Override
			public void onLoginResult(int result) {
				code.set(result);
			}
		};
		if (login) {
			manager.autoLogin(context, callback);
		} else {
			manager.logout(context, callback);
		}
		return SdkRun.await(code);
	}

	@Test
	public void theSdkSessionIsExchangedForTheAppsOwnAndSignOutDropsIt() {
		Context context = RuntimeEnvironment.getApplication();
		accounts.addAccount("alice", "secret");
		AccountManager manager = AccountManager.getInstance(context);
		manager.initNdPlatform();
		// The SDK sign-in must return 0 before the app can exchange its session.
		assertEquals(0, SdkRun.login(context, "alice", "secret"));

		assertEquals(AccountManager.successCode, run(manager, true, context));
		assertTrue(manager.isLoggedIn());
		assertTrue(manager.isAccountLogin());
		long uid = manager.getCurrentUid();
		assertTrue(uid > 0);
		assertEquals(uid, manager.getValidUid());
		// The app's own session id, taken from the exchange, carries the "uap-" prefix.
		assertTrue(manager.getUapSid().startsWith("uap-"));

		// The logout result code is not checked; only the state after it is.
		run(manager, false, context);
		assertFalse(manager.isAccountLogin());
		// After logout getValidUid falls back to 0.
		assertEquals(0L, manager.getValidUid());
	}
}
