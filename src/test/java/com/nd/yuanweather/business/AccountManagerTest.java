package com.nd.yuanweather.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nd.commplatform.SdkRun;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import server.AccountModule;
import server.CalendarModule;
import server.ChatModule;
import server.FortuneModule;
import server.ReplacementServer;
import server.SceneModule;
import server.WeatherModule;

/**
 * The account job as the app runs it: the account SDK signs in with the account the run gives it, the
 * app exchanges the SDK session for its own, and signing out drops it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
	private ReplacementServer server;
	private AccountModule accounts;

	@Before
	public void start() throws Exception {
		server = ReplacementServer.start();
		WeatherModule.install(server);
		FortuneModule.install(server);
		CalendarModule.install(server);
		SceneModule.install(server);
		ChatModule.install(server);
		accounts = AccountModule.install(server);
		ReflectionHelpers.setStaticField(AccountManager.class, "instance", null);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
	}

	@After
	public void stop() {
		server.stop();
	}

	private static int run(final AccountManager manager, final boolean login, final Context context) {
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
		assertEquals(0, SdkRun.login(context, "alice", "secret"));

		assertEquals(AccountManager.successCode, run(manager, true, context));
		assertTrue(manager.isLoggedIn());
		assertTrue(manager.isAccountLogin());
		long uid = manager.getCurrentUid();
		assertTrue(uid > 0);
		assertEquals(uid, manager.getValidUid());
		assertTrue(manager.getUapSid().startsWith("uap-"));

		run(manager, false, context);
		assertFalse(manager.isAccountLogin());
		assertEquals(0L, manager.getValidUid());
	}
}
