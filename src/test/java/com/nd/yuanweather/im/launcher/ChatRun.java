package com.nd.yuanweather.im.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.common.AppSession;
import com.nd.android.chat.notify.PersonMessageReceiver;
import com.nd.android.u.f.player.NotificationHelper;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.SdkRun;
import com.nd.yuanweather.ServerRun;
import com.nd.yuanweather.activity.weather.StartTest;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.LoginBridge;
import com.nd.yuanweather.business.WeatherBackgroundManager;

import ims.IMSdkEntry;
import ims.bean.NDMessage;

import ims.manager.ConnectionStateManager;
import ims.service.ReceiveMessageService;
import ims.service.ReceiveMessageServiceBase;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import server.AccountModule;
import server.CalendarModule;
import server.ChatModule;
import server.ReplacementServer;
import server.SceneModule;

/**
 * Test support: the replacement servers of the app's sign-in and chat, and the account self (0: none yet) signed in
 * as the app signs in: the account SDK's login, then the app's exchange (AccountManager), whose end connects the
 * chat (LoginBridge.saveAndConnect); the chat's account is then the app's own provider (ImUserProvider, as
 * ImLauncher.init installs it). The account follows its contacts (the app takes messages only from those it
 * follows). The chat is then let go (LoginBridge.disconnectIm), so that a test sets its scene up before connect().
 */
public class ChatRun extends ExternalResource {
	private final long self;
	private final long[] contacts;
	private ReplacementServer server;
	private AccountModule accounts;
	public ChatModule chat;

	public ChatRun(long self, long... contacts) {
		this.self = self;
		this.contacts = contacts;
	}

	@Override
	protected void before() throws Throwable {
		Context app = RuntimeEnvironment.getApplication();
		server = ReplacementServer.start();
		accounts = AccountModule.install(server);
		CalendarModule.install(server);
		SceneModule.install(server);
		chat = ChatModule.install(server);
		StartTest.online();
		ServerRun.namedNetworks();
		// a fresh process: no message server address kept from an earlier run's server
		if (ReceiveMessageServiceBase.sendThreadTask != null) {
			ReceiveMessageServiceBase.sendThreadTask.resetLbsState();
		}
		// nor a network type: after another type (an earlier test's mobile) a network change drops the connection
		ReflectionHelpers.setField(ConnectionStateManager.getInstance(), "networkState", 0);
		// nor the network the SDK reported to the chat (a test reports it when it wants the groups signed in to)
		com.common.chat.ConnectionManager.getInstance().setNetworkState(0);
		// nor an account: the manager is process-wide; the app's start installs the provider over this run's manager
		ReflectionHelpers.setStaticField(AccountManager.class, "instance", null);
		ImLauncher.init(app);
		// EventBus outlives a test: a main-thread event still queued when an earlier test ended leaves its poster
		// waiting for a message that went with that test's looper queue, and no later main-thread event arrives
		ReflectionHelpers.setField(ReflectionHelpers.getField(EventBus.getDefault(), "mainThreadPoster"), "handlerActive", false);
		if (self != 0) {
			signIn(self);
			for (long contact : contacts) {
				assertTrue(WeatherBackgroundManager.getInstance(app).getUserApi()
						.followUser(AccountManager.getInstance(app).getUapSid(), self, contact));
			}
			runService();
			assertTrue(await(() -> online(self)));
			LoginBridge.disconnectIm();
			assertTrue(await(() -> released() && !chat.isOnline(self)));
		}
	}

	@Override
	protected void after() {
		Context app = RuntimeEnvironment.getApplication();
		try {
			// the chat posts a notification a second after its message: it goes out in this test, not in the next one's
			assertTrue(await(() -> {
				Future<?> pending = ReflectionHelpers.getField(NotificationHelper.getInstance(), "scheduledTask");
				return pending == null || pending.isDone();
			}));
			ImLauncher.release();
			// nor does the client still handle this test's connection when the next test signs in
			assertTrue(await(ChatRun::released));
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		// the SDK's session and the account are process-wide: end them for the tests after this one
		NdCommplatform.getInstance().logout(0, app);
		AppSession.INSTANCE.clearAccount();
		ReflectionHelpers.setStaticField(AccountManager.class, "instance", null);
		try {
			chat.stop();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} finally {
			server.stop();
		}
	}

	/** Signs uid in as the app does: its account's SDK login, then the app's exchange, which connects the chat. */
	public void signIn(long uid) {
		Context app = RuntimeEnvironment.getApplication();
		accounts.addAccount("user" + uid, "pw" + uid, uid);
		AccountManager manager = AccountManager.getInstance(app);
		manager.initNdPlatform();
		assertEquals(0, SdkRun.login(app, "user" + uid, "pw" + uid));
		AtomicReference<Integer> login = new AtomicReference<Integer>();
		manager.runLoginTask(app, login::set);
		assertEquals(Integer.valueOf(AccountManager.successCode), SdkRun.await(login));
		assertEquals(uid, manager.getCurrentUid());
	}

	/**
	 * The client has let go of the closed connection: its receive thread waits (waitForNotify) until the next
	 * connection wakes it. The next connection wakes it only if it waits by then (a thread still handling the
	 * closed one's last message would wait after, unwoken); a user's next sign-in comes long after.
	 */
	public static boolean released() {
		Thread receive = ReceiveMessageServiceBase.sendThreadTask == null ? null
				: (Thread) ReflectionHelpers.getField(ReceiveMessageServiceBase.sendThreadTask, "receiveThread");
		return receive == null || receive.getState() == Thread.State.NEW || receive.getState() == Thread.State.WAITING
				&& Arrays.stream(receive.getStackTrace()).anyMatch(f -> f.getMethodName().equals("waitForNotify"));
	}

	/** Runs the message service that the app's sign-in starts: it runs once a process, its send thread outlives a test. */
	public static void runService() {
		if (ReceiveMessageServiceBase.sendThread == null || !ReceiveMessageServiceBase.sendThread.isAlive()) {
			Robolectric.buildService(ReceiveMessageService.class).create();
		}
	}

	/** Connects the chat as the app does once its account is signed in (LoginBridge.saveAndConnect and the service it starts). */
	public boolean connect() throws InterruptedException {
		AccountManager manager = AccountManager.getInstance(RuntimeEnvironment.getApplication());
		LoginBridge.saveAndConnect(RuntimeEnvironment.getApplication(), manager.getCurrentUid(), manager.getUapSid());
		runService();
		return await(() -> online(self));
	}

	/** The server and the client both count uid online. */
	public boolean online(long uid) {
		return chat.isOnline(uid) && ConnectionStateManager.getInstance().isOnline();
	}

	/** Waits until the condition holds (30 s at most: a slowed machine signs in slowly), running the main looper meanwhile. */
	public static boolean await(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean() && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return condition.getAsBoolean();
	}

	/** A text (31) from one user to another of the content type, as the SDK hands it on to the app's receiver; its id is its date. */
	public static void received(long from, long to, long msgId, int contentType, String text) {
		NDMessage message = new NDMessage();
		message.uidFrom = from;
		message.uidTo = to;
		message.msgId = msgId;
		message.createDate = msgId;
		message.messageContentType = contentType;
		message.oriMessage = text;
		((PersonMessageReceiver) IMSdkEntry.INSTANCE.personMsgNotify).receiveTextMessage(message);
	}
}
