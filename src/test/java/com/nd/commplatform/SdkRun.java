package com.nd.commplatform;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.nd.commplatform.activity.SNSControlCenterActivity;
import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.entry.NdLoginConfig;
import com.nd.commplatform.widget.NdFrameInnerContent;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import server.AccountModule;
import server.ReplacementServer;

/**
 * Test support: the SDK started as the app starts it, logins, waits for callbacks, screens opened. As a rule, for
 * each test: the account server holding the account (none for a null name), the SDK started, a host activity, and
 * the account logged in when asked.
 */
public final class SdkRun extends ExternalResource {
	private final String name;
	private final String password;
	private final boolean loggedIn;
	private ReplacementServer server;
	AccountModule accounts;
	Context context;
	Activity host;

	SdkRun(String name, String password, boolean loggedIn) {
		this.name = name;
		this.password = password;
		this.loggedIn = loggedIn;
	}

	@Override
	protected void before() throws Throwable {
		server = ReplacementServer.start();
		accounts = AccountModule.install(server);
		if (name != null) {
			accounts.addAccount(name, password);
		}
		context = start();
		host = Robolectric.buildActivity(Activity.class).setup().get();
		if (loggedIn) {
			assertEquals(0, login(context, name, password));
		}
	}

	@Override
	protected void after() {
		close();
		server.stop();
	}

	static Context start() {
		Context context = RuntimeEnvironment.getApplication();
		NdAppInfo info = new NdAppInfo();
		info.a(105977);
		info.a("YOUR_APP_KEY");
		info.a(context);
		NdCommplatform.a().a(0, info);
		return context;
	}

	/** Opens the transport and logs in; returns the SDK's result code. */
	public static int login(final Context context, String name, String password) {
		final NdLoginConfig config = new NdLoginConfig();
		config.setUserName(name);
		config.setPassword(password);
		config.setAutoLogin(true);
		config.setRememberPassword(true);
		final AtomicReference<Integer> code = new AtomicReference<Integer>();
		final NdCallbackListener<Object> loginListener = listener(code);
		NdCommplatformSdk.getInstance().initTransportAisle(context, new NdCallbackListener<Object>() {
			@Override
			public void a(int result, Object data) {
				if (result == 0) {
					NdCommplatformSdk.getInstance().login(config, context, loginListener, null);
				} else {
					code.set(result);
				}
			}
		});
		return await(code);
	}

	static <T> NdCallbackListener<T> listener(final AtomicReference<Integer> code) {
		return new NdCallbackListener<T>() {
			@Override
			public void a(int result, T data) {
				code.set(result);
			}
		};
	}

	public static <T> T await(AtomicReference<T> value) {
		long end = System.currentTimeMillis() + 10000;
		while (value.get() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.yield();
		}
		return value.get();
	}

	/** Runs the control centre the host activity was asked to start; returns the screens it shows. */
	static java.util.List<NdFrameInnerContent> openedScreens(Activity host) {
		Intent started = shadowOf(host).getNextStartedActivity();
		close();
		center = Robolectric.buildActivity(SNSControlCenterActivity.class, started).setup();
		shadowOf(Looper.getMainLooper()).idle();
		java.util.List<NdFrameInnerContent> found = new java.util.ArrayList<NdFrameInnerContent>();
		collect(center.get().getWindow().getDecorView(), found);
		return found;
	}

	private static org.robolectric.android.controller.ActivityController<SNSControlCenterActivity> center;

	/** The screens the open control centre shows now. */
	static java.util.List<NdFrameInnerContent> screens() {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		java.util.List<NdFrameInnerContent> found = new java.util.ArrayList<NdFrameInnerContent>();
		collect(center.get().getWindow().getDecorView(), found);
		return found;
	}

	/** Closes the control centre opened last, if it still runs. */
	static void close() {
		if (center != null && !center.get().isDestroyed()) {
			center.pause().stop().destroy();
		}
		center = null;
	}

	@SuppressWarnings("unchecked")
	static <T> T find(java.util.List<NdFrameInnerContent> screens, Class<T> type) {
		for (NdFrameInnerContent screen : screens) {
			if (type.isInstance(screen)) {
				return (T) screen;
			}
		}
		return null;
	}

	private static void collect(android.view.View view, java.util.List<NdFrameInnerContent> found) {
		if (view instanceof NdFrameInnerContent) {
			found.add((NdFrameInnerContent) view);
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), found);
			}
		}
	}
}
