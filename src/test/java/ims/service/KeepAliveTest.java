package ims.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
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
import org.robolectric.shadows.ShadowAlarmManager;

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
	public void alarmKeepsTheConnectionAliveAndADroppedOneIsMadeAgain() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// as LoginBridge.saveAndConnect does once the app's account is signed in, and the service it starts
		ImLauncher.startMessageService(app);
		Robolectric.buildService(ReceiveMessageService.class).create();
		assertTrue(await(() -> chat.isOnline(SELF)));

		// the sign-in sets the keep-alive alarm; it fires
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		assertTrue(await(() -> alarms.peekNextScheduledAlarm() != null));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertNotNull(alarm);
		assertEquals(300000L, alarm.interval);
		alarm.operation.send();
		// the client sends its keep-alive and the server answers it
		assertTrue(await(() -> chat.keepAlives(SELF) == 1));

		// the server goes away; when the screen turns on, the client connects and signs in again
		chat.drop(SELF);
		assertTrue(await(() -> !ConnectionStateManager.getInstance().isOnline()));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		assertTrue(await(() -> chat.isOnline(SELF) && ConnectionStateManager.getInstance().isOnline()));
	}
}
