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
import com.nd.commplatform.r.R;
import com.nd.commplatform.widget.NdFrameInnerContent;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import server.AccountModule;
import server.CalendarModule;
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
		// the app's own exchange of an SDK session, which its account settings wait for
		CalendarModule.install(server);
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
		// the SDK's session is process-wide: end it for the next test
		NdCommplatform.getInstance().logout(0, context);
		server.stop();
	}

	private android.app.Activity settings;

	/**
	 * As a guest of the app (its start signs one in), taps the settings' Account item; returns the SDK's screen that
	 * opens (the guest form).
	 */
	public Activity accountItemAsGuest() throws Exception {
		com.nd.yuanweather.ServerRun.namedNetworks();
		org.robolectric.util.ReflectionHelpers.setStaticField(com.nd.yuanweather.business.AccountManager.class, "instance", null);
		final com.nd.yuanweather.business.AccountManager manager = com.nd.yuanweather.business.AccountManager.getInstance(context);
		final AtomicReference<Integer> code = new AtomicReference<Integer>();
		manager.autoLogin(context, result -> code.set(result));
		await(code);
		org.junit.Assert.assertTrue(manager.isGuest());
		settings = Robolectric.buildActivity(com.nd.yuanweather.activity.setting.SettingActivity.class).setup().get();
		tap(settings, com.nd.yuanweather.R.id.biz_setting_account_layout);
		return open(settings);
	}

	/** From the SDK's login screen, logs in with the name and password as a user types them; returns the app's account screen. */
	public Activity logIn(String name, String password) throws Exception {
		type(R.id.nd_account_login_account, name);
		type(R.id.nd_account_login_password, password);
		tap(center.get(), R.id.nd_login);
		com.nd.yuanweather.ServerRun.until(() -> center.get().isFinishing());
		return accountScreen();
	}

	/** The app's account screen that the settings open once the SDK's screen has closed with an account logged in. */
	public Activity accountScreen() throws Exception {
		close();
		com.nd.yuanweather.ServerRun.until(() -> shadowOf(settings).peekNextStartedActivity() != null);
		return open(settings);
	}

	/** Signed in through the settings (a guest's Account item, then the SDK's log-in); returns the app's account screen. */
	public Activity signedIn() throws Exception {
		accountItemAsGuest();
		tap(R.id.nd_login);
		return logIn(name, password);
	}

	/** Runs the activity the given one started and makes it the current one. */
	public Activity open(Activity from) throws Exception {
		Intent started = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertNotNull(started);
		close();
		center = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
		settle();
		return center.get();
	}

	/** Taps the view of the current screen, which must show with a size, as a user does. */
	public void tap(int id) throws Exception {
		tap(center.get(), id);
	}

	public static void tap(Activity screen, int id) throws Exception {
		android.view.View view = screen.getWindow().getDecorView().findViewById(id);
		org.junit.Assert.assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
		view.performClick();
		settle();
	}

	public void type(int id, String text) {
		((android.widget.TextView) center.get().findViewById(id)).setText(text);
	}

	public String text(int id) {
		return text(center.get(), id);
	}

	/** The screen shown now. */
	public static Activity current() {
		return center.get();
	}

	public static String text(Activity screen, int id) {
		return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
	}

	/** Runs the main looper and lets the background requests finish. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
			Thread.sleep(30);
		}
	}

	static Context start() {
		Context context = RuntimeEnvironment.getApplication();
		NdAppInfo info = new NdAppInfo();
		info.setAppId(105977);
		info.setAppKey("YOUR_APP_KEY");
		info.setContext(context);
		NdCommplatform.getInstance().init(0, info);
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
			public void onResult(int result, Object data) {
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
			public void onResult(int result, T data) {
				code.set(result);
			}
		};
	}

	/** Waits for a callback's value (30 s at most, as ChatRun.await: a slowed machine signs in slowly). */
	public static <T> T await(AtomicReference<T> value) {
		long end = System.currentTimeMillis() + 30000;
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

	private static org.robolectric.android.controller.ActivityController<? extends Activity> center;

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
