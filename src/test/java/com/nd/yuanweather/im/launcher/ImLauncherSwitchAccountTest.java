package com.nd.yuanweather.im.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nd.android.chat.message.SignedInAccount;
import com.nd.android.chat.message.factory.MessageSessionFactory;
import com.nd.android.chat.message.sync.RecentContactList;
import com.nd.yuanweather.business.LoginBridge;

import ims.SessionState;
import ims.service.ReceiveMessageServiceBase;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Switching account, as AccountManager's sign-in does when another account signs in: disconnect, then connect as the new one. */
@RunWith(RobolectricTestRunner.class)
public class ImLauncherSwitchAccountTest {
	private static final long FIRST = 1101;
	private static final long SECOND = 1202;
	private static final long PEER = 1303;

	@Rule
	public final ChatRun run = new ChatRun(0);

	@Before
	public void setUp() {
		// no sign-in left under way by an earlier run
		SessionState.getInstance().setConnected(false);
		RecentContactList.INSTANCE.clearAll();
	}

	/**
	 * The client has let go of the closed connection: its receive thread is parked until the next connection wakes
	 * it. A sign-in meanwhile would have that thread, still reading the closed channel, close the new connection;
	 * a user's next sign-in comes long after.
	 */
	static boolean released() {
		Thread receive = ReceiveMessageServiceBase.sendThreadTask == null ? null
				: (Thread) ReflectionHelpers.getField(ReceiveMessageServiceBase.sendThreadTask, "receiveThread");
		return receive == null || receive.getState() != Thread.State.RUNNABLE;
	}

	@Test
	public void theSecondAccountSignsInAndSeesNoneOfTheFirstsHistory() throws Exception {
		SignedInAccount.signIn(FIRST);
		LoginBridge.saveAndConnect(RuntimeEnvironment.getApplication(), FIRST, "sid" + FIRST);
		ChatRun.runService();
		assertTrue(ChatRun.await(() -> run.online(FIRST)));
		MessageSessionFactory.INSTANCE.createSession(0, PEER, 0, null).save(0, "from the first account", null, 0);
		assertEquals(1, MessageSessionFactory.INSTANCE.createSession(0, PEER, 0, null).listPage(0, 20).size());

		LoginBridge.disconnectIm();
		assertTrue(ChatRun.await(ImLauncherSwitchAccountTest::released));
		SignedInAccount.signIn(SECOND);
		LoginBridge.saveAndConnect(RuntimeEnvironment.getApplication(), SECOND, "sid" + SECOND);
		assertTrue(ChatRun.await(() -> run.online(SECOND)));
		assertFalse(run.chat.isOnline(FIRST));
		assertTrue(MessageSessionFactory.INSTANCE.createSession(0, PEER, 0, null).listPage(0, 20).isEmpty());
	}
}
