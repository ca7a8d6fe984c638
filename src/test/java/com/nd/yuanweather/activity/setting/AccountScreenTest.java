/*
 * Signs accounts in on the platform SDK against the AccountModule server, then checks what the
 * account settings screen shows and where its buttons lead. Each test resets the process-wide
 * AccountManager, registers an account on the server, signs it in through signIn and builds the
 * screen. The rule starts the servers, and the After method ends the SDK session, because both the
 * SDK and the manager keep state across tests. Three tests cover the profile and password pages, a
 * confirmed sign-out that leaves a guest, and a logout that signs the remembered account in again.
 */
package com.nd.yuanweather.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.activity.SNSControlCenterActivity;
import com.nd.commplatform.entry.NdLoginConfig;
import com.nd.commplatform.more.views.NDMoreAccountView;
import com.nd.yuanweather.R;
import com.nd.yuanweather.ServerRun;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.scenelib.activity.user.UserDetailInfoActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;

import server.AccountModule;
import server.CalendarModule;
import server.SceneModule;

/** Account screen: signed in through the sign-in stand-in, it shows the account, opens the profile and password pages, and signs out. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreenTest {
	/**
	 * Set by the rule's first installer when the server starts, so each test body can use it.
	 */
	private AccountModule accounts;
	@Rule
	public final ServerRun servers = new ServerRun(server -> accounts = AccountModule.install(server), CalendarModule::install, SceneModule::install);

	@After
	public void stop() {
		// the SDK's session is process-wide: end it for the tests after this one
		NdCommplatform.getInstance().logout(0, RuntimeEnvironment.getApplication());
	}

	/** Signs in as the SDK's login screen does; returns the SDK's result code. */
	public static int signIn(final Context context, String name, String password) throws InterruptedException {
		final NdLoginConfig config = new NdLoginConfig();
		config.setUserName(name);
		config.setPassword(password);
		// Holds the SDK's result code; null means no callback has answered yet.
		final AtomicReference<Integer> code = new AtomicReference<Integer>();
		final NdCallbackListener<Object> done = new NdCallbackListener<Object>() {
			@Override
			public void onResult(int result, Object data) {
				code.set(result);
			}
		};
		// The transport is set up before login; login runs only when setup reports 0, and
		// otherwise setup's own code becomes the result.
		NdCommplatformSdk.getInstance().initTransportAisle(context, new NdCallbackListener<Object>() {
			@Override
			public void onResult(int result, Object data) {
				if (result == 0) {
					NdCommplatformSdk.getInstance().login(config, context, done, null);
				} else {
					code.set(result);
				}
			}
		});
		// Polls for up to ten seconds, idling the main looper every 20 ms so that SDK callbacks
		// posted to it can run.
		long end = System.currentTimeMillis() + 10000;
		while (code.get() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// If no code arrived before the deadline, unboxing the null reference throws
		// NullPointerException instead of returning.
		return code.get();
	}

	@Test
	public void showsTheSignedInAccountAndOpensItsProfile() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// the manager is process-wide: start from this run's (empty) stored profile
		ReflectionHelpers.setStaticField(AccountManager.class, "instance", null);
		// The fresh manager starts the platform before the SDK's sign-in is used.
		AccountManager.getInstance(context).initNdPlatform();
		// The account must exist on the server before the sign-in can succeed.
		accounts.addAccount("carol", "pass1");
		// 0 is the success code, whether it comes from the transport setup or from the login.
		assertEquals(0, signIn(context, "carol", "pass1"));
		assertTrue(AccountManager.getInstance(context).isAccountLogin());

		UISettingAccountMngAty screen = Robolectric.buildActivity(UISettingAccountMngAty.class).setup().get();
		assertEquals("carol", ((TextView) screen.findViewById(R.id.accountName)).getText().toString());
		screen.findViewById(R.id.userInfo).performClick();
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(UserDetailInfoActivity.class.getName(), started.getComponent().getClassName());

		// password management: the SDK's control centre opens on its account page
		screen.findViewById(R.id.passManage).performClick();
		started = shadowOf(screen).getNextStartedActivity();
		assertEquals(SNSControlCenterActivity.class.getName(), started.getComponent().getClassName());
		org.robolectric.android.controller.ActivityController<SNSControlCenterActivity> center =
				Robolectric.buildActivity(SNSControlCenterActivity.class, started).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// The account page is recognised by an NDMoreAccountView anywhere in the window's view
		// tree.
		assertTrue(contains(center.get().getWindow().getDecorView(), NDMoreAccountView.class));
		// the SDK keeps the open control centre process-wide until it is destroyed
		center.pause().stop().destroy();
	}

	/**
	 * Searches the view tree depth-first and returns true as soon as the view or any descendant is
	 * an instance of the type.
	 */
	private static boolean contains(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (contains(((ViewGroup) view).getChildAt(i), type)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Signed in on the SDK, the account screen shows the account. */
	private UISettingAccountMngAty signedInScreen(String name) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Same reset as in the first test, so the manager reads this run's stored profile.
		ReflectionHelpers.setStaticField(AccountManager.class, "instance", null);
		AccountManager.getInstance(context).initNdPlatform();
		accounts.addAccount(name, "pass2");
		assertEquals(0, signIn(context, name, "pass2"));
		UISettingAccountMngAty screen = Robolectric.buildActivity(UISettingAccountMngAty.class).setup().get();
		assertEquals(name, ((TextView) screen.findViewById(R.id.accountName)).getText().toString());
		return screen;
	}

	@Test
	public void signOutConfirmedLeavesAGuestAndTheSettingsShowIt() throws Exception {
		final UISettingAccountMngAty screen = signedInScreen("dave");
		screen.findViewById(R.id.changeAccount).performClick();
		// Sign-out asks for confirmation, and the positive button gives it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Sign-out finishes the screen asynchronously, so the test polls until it does.
		ServerRun.until(() -> screen.isFinishing());
		assertTrue(screen.isFinishing());
		AccountManager manager = AccountManager.getInstance(screen);
		assertFalse(manager.isAccountLogin());
		assertTrue(manager.isGuest());
		// the app's own session was exchanged for the guest's
		assertTrue(manager.getCurrentUid() > 0);
		// A guest has no valid uid, so getValidUid gives 0 even though the current uid is set.
		assertEquals(0L, manager.getValidUid());
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// For a guest, the settings screen's account name is 游客.
		assertEquals("游客", ((TextView) settings.findViewById(R.id.biz_account_account_name)).getText().toString());
	}

	@Test
	public void logoutRunsTheSdkSignInAgainWithTheRememberedAccount() throws Exception {
		final UISettingAccountMngAty screen = signedInScreen("erin");
		final AccountManager manager = AccountManager.getInstance(screen);
		// Right after the SDK sign-in, before logout, the app has no session of its own, so the
		// current uid is -1.
		assertEquals(-1L, manager.getCurrentUid());
		screen.findViewById(R.id.logout).performClick();
		// the SDK's login signs the remembered account in, and the app exchanges its session for its own
		ServerRun.until(() -> manager.getValidUid() > 0 && !manager.isLoggingIn());
		assertTrue(manager.isAccountLogin());
		// The app session id from the exchange carries the uap- prefix.
		assertTrue(manager.getUapSid().startsWith("uap-"));
		// Logout signs in again instead of leaving, so the screen stays open.
		assertFalse(screen.isFinishing());
		// the name is now the app profile's, which the exchange fetched
		assertTrue(manager.getNickname().length() > 0);
		assertEquals(manager.getNickname(), ((TextView) screen.findViewById(R.id.accountName)).getText().toString());
	}
}
