package com.nd.yuanweather.im.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nd.android.chat.message.SignedInAccount;
import com.nd.android.chat.message.sync.RecentContactList;
import com.nd.android.chat.notify.PersonMessageReceiver;

import ims.IMSdkEntry;
import ims.bean.NDMessage;

import ims.manager.ConnectionStateManager;
import ims.service.ReceiveMessageService;
import ims.service.ReceiveMessageServiceBase;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import server.ChatModule;
import server.ReplacementServer;

/**
 * Test support: the chat server replacement, and the chat module set up as the app sets it up (ImLauncher.init)
 * and signed in as the account (0: none yet); connect() brings the message service up as the app's sign-in does.
 */
public class ChatRun extends ExternalResource {
	private final long self;
	private ReplacementServer server;
	public ChatModule chat;

	public ChatRun(long self) {
		this.self = self;
	}

	@Override
	protected void before() throws Throwable {
		server = ReplacementServer.start();
		chat = ChatModule.install(server);
		ImLauncher.init(RuntimeEnvironment.getApplication());
		if (self != 0) {
			SignedInAccount.signIn(self);
		}
		// a fresh process: no message server address kept from an earlier run's server
		if (ReceiveMessageServiceBase.sendThreadTask != null) {
			ReceiveMessageServiceBase.sendThreadTask.resetLbsState();
		}
		// nor a network type: after another type (an earlier test's mobile) a network change drops the connection
		ReflectionHelpers.setField(ConnectionStateManager.getInstance(), "networkState", 0);
	}

	@Override
	protected void after() {
		ImLauncher.release();
		try {
			chat.stop();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} finally {
			server.stop();
		}
	}

	/** The chat module set up as the app sets it up (ImLauncher.init) and signed in as self, with no recent contacts left by an earlier test. */
	public static void signedIn(long self) {
		ImLauncher.init(RuntimeEnvironment.getApplication());
		SignedInAccount.signIn(self);
		RecentContactList.INSTANCE.clearAll();
		// EventBus outlives a test: a main-thread event still queued when an earlier test ended leaves its poster
		// waiting for a message that went with that test's looper queue, and no later main-thread event arrives
		ReflectionHelpers.setField(ReflectionHelpers.getField(EventBus.getDefault(), "mainThreadPoster"), "handlerActive", false);
	}

	/** Runs the message service that the app's sign-in starts: it runs once a process, its send thread outlives a test. */
	public static void runService() {
		if (ReceiveMessageServiceBase.sendThread == null || !ReceiveMessageServiceBase.sendThread.isAlive()) {
			Robolectric.buildService(ReceiveMessageService.class).create();
		}
	}

	/** Connects as the app does once its account is signed in (ImLauncher.startMessageService and the service it starts). */
	public boolean connect() throws InterruptedException {
		ImLauncher.startMessageService(RuntimeEnvironment.getApplication());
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
