package ims.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.nd.android.chat.config.cache.UserDatabase;
import com.nd.android.u.chat.R;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.LoginBridge;
import com.nd.yuanweather.im.launcher.ChatRun;

import ims.manager.ConnectionStateManager;

import java.util.Arrays;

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
		assertTrue(ChatRun.await(() -> !ConnectionStateManager.getInstance().isOnline() && ChatRun.released()));
		ims.utils.ConnectionManager.onNetworkChanged(app, null);
		assertTrue(ChatRun.await(() -> run.online(SELF)));
	}

	/** Two keep-alives gone unanswered (the session's status 2): the next alarm sends the heartbeat, and the server sees it. */
	@Test
	public void theHeartbeatAfterTwoUnansweredKeepAlivesReachesTheServer() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		assertTrue(run.connect());
		ims.SessionState.getInstance().setStatus(2);
		app.sendBroadcast(new Intent("com.nd.android.u.oap.91nd.action.ACTION_KEEPALIVE").setClass(app, ServiceReceiver.class));
		assertTrue(ChatRun.await(() -> run.chat.keepAlives(SELF) == 1));
	}

	/** Kicked (33: the account signed in elsewhere): the user is told, the chat stays off on a network change, and a sign-in connects it again. */
	@Test
	public void kickedOfflineIsToldAndStaysOffUntilTheUserSignsInAgain() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		assertTrue(run.connect());
		run.chat.kick(SELF);
		assertTrue(ChatRun.await(() -> app.getString(R.string.forced_offline_login_again).equals(ShadowToast.getTextOfLatestToast())
				&& ChatRun.released()));
		assertFalse(ConnectionStateManager.getInstance().isOnline());
		ims.utils.ConnectionManager.onNetworkChanged(app, null);
		Thread.sleep(500);
		assertFalse(run.chat.isOnline(SELF));
		// the user signs in again (the app's sign-in starts the message service)
		assertTrue(run.connect());
	}

	/**
	 * Signed out while the chat still ends its sign-in (the chat's database, which it reads then, is busy) and signed
	 * in again at once: the new connection is kept (the closed one's end, met once the database is free, is not its own).
	 */
	@Test
	public void aSignInAgainWhileTheLastOneStillEndsIsKept() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		AccountManager manager = AccountManager.getInstance(app);
		SQLiteDatabase chatData = UserDatabase.getInstance().getDatabase();
		chatData.beginTransaction();
		try {
			assertTrue(run.connect());
			LoginBridge.disconnectIm();
			LoginBridge.saveAndConnect(app, manager.getCurrentUid(), manager.getUapSid());
			// the new connection is made and its sign-in sent: the send thread waits for the answer
			assertTrue(ChatRun.await(() -> Arrays.stream(ReceiveMessageServiceBase.sendThread.getStackTrace())
					.anyMatch(f -> f.getMethodName().equals("waitSendStatus"))));
		} finally {
			chatData.endTransaction();
		}
		long start = System.currentTimeMillis();
		assertTrue(ChatRun.await(() -> run.online(SELF)));
		// at once, not after the sign-in's 20 s timeout and a new attempt
		assertTrue(System.currentTimeMillis() - start < 10000);
	}

	/** The offline send thread's wait for a sign-in: a signal given just before it starts waiting is not lost, and ends that wait. */
	@Test
	public void aSignalGivenJustBeforeTheWaitEndsIt() throws Exception {
		ims.utils.UserSignal signal = new ims.utils.UserSignal();
		signal.notifyWaiters();
		Thread waiter = new Thread(() -> {
			try {
				signal.waitForNotify();
			} catch (InterruptedException e) {
				// the join below reports it
			}
		});
		waiter.start();
		waiter.join(5000);
		assertFalse(waiter.isAlive());
		waiter.interrupt();
	}
}
