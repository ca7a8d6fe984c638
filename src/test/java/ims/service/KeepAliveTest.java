package ims.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.nd.android.u.chat.R;
import com.nd.yuanweather.im.launcher.ChatRun;

import ims.manager.ConnectionStateManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The chat connection kept alive by the service's alarm, made again after the server drops it, and kept off after a kick until a sign-in. */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {
	private static final long SELF = 1001;

	@Rule
	public final ChatRun run = new ChatRun(SELF);

	@Test
	public void keepAliveIsAnsweredAndADroppedConnectionIsMadeAgain() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		assertTrue(run.connect());

		// the 5-minute keep-alive alarm that the sign-in sets fires its broadcast
		app.sendBroadcast(new Intent("com.nd.android.u.oap.91nd.action.ACTION_KEEPALIVE").setClass(app, ServiceReceiver.class));
		// the client sends its keep-alive and the server answers it
		assertTrue(ChatRun.await(() -> run.chat.keepAlives(SELF) == 1));

		// the server goes away; when the network comes back (the system's broadcast, as the service's
		// connectivity receiver hands it on), the client connects and signs in again
		run.chat.drop(SELF);
		assertTrue(ChatRun.await(() -> !ConnectionStateManager.getInstance().isOnline()));
		ims.utils.ConnectionManager.onNetworkChanged(app, null);
		assertTrue(ChatRun.await(() -> run.online(SELF)));
	}

	/** Kicked (33: the account signed in elsewhere): the user is told, the chat stays off on a network change, and a sign-in connects it again. */
	@Test
	public void kickedOfflineIsToldAndStaysOffUntilTheUserSignsInAgain() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		assertTrue(run.connect());
		run.chat.kick(SELF);
		assertTrue(ChatRun.await(() -> app.getString(R.string.forced_offline_login_again).equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(ConnectionStateManager.getInstance().isOnline());
		ims.utils.ConnectionManager.onNetworkChanged(app, null);
		Thread.sleep(500);
		assertFalse(run.chat.isOnline(SELF));
		// the user signs in again (the app's sign-in starts the message service)
		assertTrue(run.connect());
	}
}
