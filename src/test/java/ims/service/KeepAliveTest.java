package ims.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.nd.android.chat.message.SignedInAccount;
import com.nd.yuanweather.im.launcher.ImLauncher;

import ims.manager.ConnectionStateManager;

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

/** The chat connection kept alive by the service's alarm, and made again after the server drops it. */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {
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
		ImLauncher.release();
		chat.stop();
		server.stop();
	}

	private static boolean await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return condition.getAsBoolean();
	}

	@Test
	public void keepAliveIsAnsweredAndADroppedConnectionIsMadeAgain() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// as LoginBridge.saveAndConnect does once the app's account is signed in
		ImLauncher.startMessageService(app);
		// the service runs once a process: its send thread outlives a test
		if (ReceiveMessageServiceBase.sendThread == null || !ReceiveMessageServiceBase.sendThread.isAlive()) {
			Robolectric.buildService(ReceiveMessageService.class).create();
		}
		assertTrue(await(() -> chat.isOnline(SELF) && ConnectionStateManager.getInstance().isOnline()));

		// the 5-minute keep-alive alarm that the sign-in sets fires its broadcast
		app.sendBroadcast(new Intent("com.nd.android.u.oap.91nd.action.ACTION_KEEPALIVE").setClass(app, ServiceReceiver.class));
		// the client sends its keep-alive and the server answers it
		assertTrue(await(() -> chat.keepAlives(SELF) == 1));

		// the server goes away; when the network comes back (the system's broadcast, as the service's
		// connectivity receiver hands it on), the client connects and signs in again
		chat.drop(SELF);
		assertTrue(await(() -> !ConnectionStateManager.getInstance().isOnline()));
		ims.utils.ConnectionManager.onNetworkChanged(app, null);
		assertTrue(await(() -> chat.isOnline(SELF) && ConnectionStateManager.getInstance().isOnline()));
	}
}
