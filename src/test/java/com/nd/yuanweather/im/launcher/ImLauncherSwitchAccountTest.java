package com.nd.yuanweather.im.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nd.android.chat.message.SignedInAccount;
import com.nd.android.chat.message.factory.MessageSessionFactory;
import com.nd.android.chat.message.sync.RecentContactList;
import com.nd.yuanweather.business.LoginBridge;

import ims.SessionState;
import ims.manager.ConnectionStateManager;
import ims.service.ReceiveMessageService;
import ims.service.ReceiveMessageServiceBase;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ChatModule;
import server.ReplacementServer;

/** Switching account, as AccountManager's sign-in does when another account signs in: disconnect, then connect as the new one. */
@RunWith(RobolectricTestRunner.class)
public class ImLauncherSwitchAccountTest {
	private static final long FIRST = 1101;
	private static final long SECOND = 1202;
	private static final long PEER = 1303;

	private ReplacementServer server;
	private ChatModule chat;

	@Before
	public void setUp() throws Exception {
		server = ReplacementServer.start();
		chat = ChatModule.install(server);
		ImLauncher.init(RuntimeEnvironment.getApplication());
		if (ReceiveMessageServiceBase.sendThreadTask != null) {
			ReceiveMessageServiceBase.sendThreadTask.resetLbsState();
		}
		// no sign-in left under way by an earlier run
		SessionState.getInstance().setConnected(false);
		RecentContactList.INSTANCE.clearAll();
	}

	@After
	public void tearDown() throws Exception {
		ImLauncher.release();
		chat.stop();
		server.stop();
	}

	private static boolean await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return condition.getAsBoolean();
	}

	@Test
	public void theSecondAccountSignsInAndSeesNoneOfTheFirstsHistory() throws Exception {
		SignedInAccount.signIn(FIRST);
		LoginBridge.saveAndConnect(RuntimeEnvironment.getApplication(), FIRST, "sid" + FIRST);
		// the service runs once a process: its send thread outlives a test
		if (ReceiveMessageServiceBase.sendThread == null || !ReceiveMessageServiceBase.sendThread.isAlive()) {
			Robolectric.buildService(ReceiveMessageService.class).create();
		}
		assertTrue(await(() -> chat.isOnline(FIRST) && ConnectionStateManager.getInstance().isOnline()));
		MessageSessionFactory.INSTANCE.createSession(0, PEER, 0, null).save(0, "from the first account", null, 0);
		assertEquals(1, MessageSessionFactory.INSTANCE.createSession(0, PEER, 0, null).listPage(0, 20).size());

		LoginBridge.disconnectIm();
		SignedInAccount.signIn(SECOND);
		LoginBridge.saveAndConnect(RuntimeEnvironment.getApplication(), SECOND, "sid" + SECOND);
		assertTrue(await(() -> chat.isOnline(SECOND) && ConnectionStateManager.getInstance().isOnline()));
		assertFalse(chat.isOnline(FIRST));
		assertTrue(MessageSessionFactory.INSTANCE.createSession(0, PEER, 0, null).listPage(0, 20).isEmpty());
	}
}
