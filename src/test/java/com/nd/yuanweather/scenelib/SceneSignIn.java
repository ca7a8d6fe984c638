package com.nd.yuanweather.scenelib;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.entry.NdLoginConfig;
import com.nd.yuanweather.activity.weather.StartTest;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.LoginBridge;
import com.nd.yuanweather.business.LoginCallback;
import com.nd.yuanweather.scenelib.state.SceneManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;

import server.AccountModule;
import server.CalendarModule;
import server.ChatModule;
import server.FortuneModule;
import server.ReplacementServer;
import server.SceneModule;
import server.WeatherModule;

/** Test support: the servers a signed-in scene screen talks to, and the app's own sign-in. */
public final class SceneSignIn {
	public final ReplacementServer server;
	public final AccountModule accounts;

	public SceneSignIn() throws Exception {
		StartTest.online();
		server = ReplacementServer.start();
		WeatherModule.install(server);
		FortuneModule.install(server);
		CalendarModule.install(server);
		SceneModule.install(server);
		ChatModule.install(server);
		accounts = AccountModule.install(server);
		// singletons outlive a test
		ReflectionHelpers.setStaticField(AccountManager.class, "instance", null);
		SceneManager.getInstance().setUnreadCount(0);
	}

	/** Ends the chat connection the sign-in started (as an account change does) and the SDK's session, then the servers. */
	public void stop() {
		LoginBridge.disconnectIm();
		NdCommplatform.a().a(0, RuntimeEnvironment.getApplication());
		ReflectionHelpers.setStaticField(AccountManager.class, "instance", null);
		server.stop();
	}

	/** Signs in as the account SDK's login screen and then the app's sign-in exchange do; returns the uid. */
	public long signIn(String name) {
		final Context context = RuntimeEnvironment.getApplication();
		accounts.addAccount(name, "secret");
		AccountManager manager = AccountManager.getInstance(context);
		manager.initNdPlatform();
		final NdLoginConfig config = new NdLoginConfig();
		config.setUserName(name);
		config.setPassword("secret");
		config.setAutoLogin(true);
		config.setRememberPassword(true);
		final AtomicReference<Integer> code = new AtomicReference<Integer>();
		NdCommplatformSdk.getInstance().initTransportAisle(context, new NdCallbackListener<Object>() {
			@Override
			public void a(int result, Object data) {
				if (result == 0) {
					NdCommplatformSdk.getInstance().login(config, context, new NdCallbackListener<Object>() {
						@Override
						public void a(int result, Object data) {
							code.set(result);
						}
					}, null);
				} else {
					code.set(result);
				}
			}
		});
		if (await(code) != 0) {
			throw new AssertionError("sdk sign-in " + code.get());
		}
		code.set(null);
		// the app's exchange of the SDK session for its own and the scene token
		manager.runLoginTask(context, new LoginCallback() {
			@Override
			public void onLoginResult(int result) {
				code.set(result);
			}
		});
		if (await(code) != AccountManager.successCode) {
			throw new AssertionError("sign-in exchange " + code.get());
		}
		return manager.getCurrentUid();
	}

	private static <T> T await(AtomicReference<T> value) {
		long end = System.currentTimeMillis() + 10000;
		while (value.get() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.yield();
		}
		return value.get();
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	public static boolean until(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}
}
