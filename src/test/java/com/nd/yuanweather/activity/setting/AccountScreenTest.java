package com.nd.yuanweather.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.entry.NdLoginConfig;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.scenelib.activity.user.UserDetailInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;

import server.AccountModule;
import server.ReplacementServer;

/** Account screen: signed in through the sign-in stand-in, it shows the account and opens the profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreenTest {
	private ReplacementServer server;
	private AccountModule accounts;

	@Before
	public void start() throws Exception {
		server = ReplacementServer.start();
		accounts = AccountModule.install(server);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		}
	}

	@After
	public void stop() {
		// the SDK's session is process-wide: end it for the tests after this one
		NdCommplatform.a().a(0, RuntimeEnvironment.getApplication());
		server.stop();
	}

	/** Signs in as the SDK's login screen does; returns the SDK's result code. */
	private static int signIn(final Context context, String name, String password) throws InterruptedException {
		final NdLoginConfig config = new NdLoginConfig();
		config.setUserName(name);
		config.setPassword(password);
		final AtomicReference<Integer> code = new AtomicReference<Integer>();
		final NdCallbackListener<Object> done = new NdCallbackListener<Object>() {
			@Override
			public void a(int result, Object data) {
				code.set(result);
			}
		};
		NdCommplatformSdk.getInstance().initTransportAisle(context, new NdCallbackListener<Object>() {
			@Override
			public void a(int result, Object data) {
				if (result == 0) {
					NdCommplatformSdk.getInstance().login(config, context, done, null);
				} else {
					code.set(result);
				}
			}
		});
		long end = System.currentTimeMillis() + 10000;
		while (code.get() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return code.get();
	}

	@Test
	public void showsTheSignedInAccountAndOpensItsProfile() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// the manager is process-wide: start from this run's (empty) stored profile
		ReflectionHelpers.setStaticField(AccountManager.class, "instance", null);
		AccountManager.getInstance(context).initNdPlatform();
		accounts.addAccount("carol", "pass1");
		assertEquals(0, signIn(context, "carol", "pass1"));
		assertTrue(AccountManager.getInstance(context).isAccountLogin());

		UISettingAccountMngAty screen = Robolectric.buildActivity(UISettingAccountMngAty.class).setup().get();
		assertEquals("carol", ((TextView) screen.findViewById(R.id.accountName)).getText().toString());
		screen.findViewById(R.id.userInfo).performClick();
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(UserDetailInfoActivity.class.getName(), started.getComponent().getClassName());
	}
}
