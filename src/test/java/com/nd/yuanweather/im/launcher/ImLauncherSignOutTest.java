package com.nd.yuanweather.im.launcher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.common.AppSession;
import com.nd.android.chat.message.SignedInAccount;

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

/** The chat's sign-in as the app wires it, the kick when the account signs in elsewhere, and the sign-out. */
@RunWith(RobolectricTestRunner.class)
public class ImLauncherSignOutTest {
	private static final long SELF = 1001;

	private ReplacementServer server;
	private ChatModule chat;

	@Before
	public void setUp() throws Exception {
		server = ReplacementServer.start();
		chat = ChatModule.install(server);
		ImLauncher.init(RuntimeEnvironment.getApplication());
		SignedInAccount.signIn(SELF);
		// a fresh process: no message server address kept from an earlier run's server
		if (ReceiveMessageServiceBase.sendThreadTask != null) {
			ReceiveMessageServiceBase.sendThreadTask.resetLbsState();
		}
	}

	@After
	public void tearDown() throws Exception {
		chat.stop();
		server.stop();
	}

	private static boolean await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
		}
		return condition.getAsBoolean();
	}

	@Test
	public void kickedThenSignedInAgainThenSignedOut() throws Exception {
		// as LoginBridge.saveAndConnect does once the app's account is signed in
		ImLauncher.startMessageService(RuntimeEnvironment.getApplication());
		// the service it starts
		// the service runs once a process: its send thread outlives a test
		if (ReceiveMessageServiceBase.sendThread == null || !ReceiveMessageServiceBase.sendThread.isAlive()) {
			Robolectric.buildService(ReceiveMessageService.class).create();
		}
		assertTrue(await(() -> chat.isOnline(SELF)));
		assertFalse(AppSession.INSTANCE.exitFlag);

		chat.kick(SELF);
		assertTrue(await(() -> AppSession.INSTANCE.exitFlag));

		ImLauncher.loginIm();
		assertTrue(await(() -> chat.isOnline(SELF)));
		ImLauncher.release();
		assertTrue(await(() -> !chat.isOnline(SELF)));
		assertTrue(AppSession.INSTANCE.exitFlag);
	}
}
