package com.nd.android.chat.notify;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.common.chat.ChatAppAdapter;
import com.common.chat.PacketHandler;
import com.common.chat.ProtocolDispatcher;
import com.nd.android.chat.message.ChatPeer;
import com.nd.android.chat.message.SignedInAccount;
import com.nd.android.chat.message.dispatch.AsyncDispatcher;
import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.message.model.MessageListener;
import com.nd.android.chat.message.sync.RecentContactList;
import com.nd.yuanweather.business.LoginBridge;
import com.nd.yuanweather.im.launcher.ImLauncher;

import ims.IMSdk;
import ims.SessionState;
import ims.bean.NDMessage;
import ims.manager.ConnectionStateManager;
import ims.service.ReceiveMessageService;
import ims.service.ReceiveMessageServiceBase;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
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

/**
 * Presence and signature between the app's user and a contact: the app's sign-in and sign-out reach the
 * contact as 51; the contact's going and coming back reach the chat listeners of channel 0 (what 24, where
 * the person chat's list listens); the contact's new signature (30010) reaches ChatServiceImpl.setSignature,
 * which hands it to the host app's handler of ProtocolDispatcher (10003), a handler the host brings. The
 * user's own signature and avatar, which only the host sends (IMSdk.sendMessage), go to the contacts and
 * back to the user (setSysAvatar, 10004).
 */
@RunWith(RobolectricTestRunner.class)
public class PresenceTest {
	private static final long SELF = 1601;
	private static final long PEER = 1602;

	private ReplacementServer server;
	private ChatModule chat;
	/** what 24 on channel 0: uid, status. */
	private final List<long[]> presence = new CopyOnWriteArrayList<long[]>();
	private final MessageListener channel = new MessageListener() {
		public void onMessage(Message msg) {
			if (msg.what == 24) {
				presence.add(new long[] { (Long) msg.obj, msg.arg1 });
			}
		}
		public void onChanged(ChatMessage message) { }
		public void onChangedWithType(ChatMessage message, int arg1) { }
		public void onRemoved(ChatMessage message) { }
	};
	/** The host app's requests of class 1 as its handler would take them: 10003 signature, 10004 avatar. */
	private final List<ChatAppAdapter> signatures = new CopyOnWriteArrayList<ChatAppAdapter>();
	private final List<ChatAppAdapter> avatars = new CopyOnWriteArrayList<ChatAppAdapter>();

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
		AsyncDispatcher.getInstance().addListener(0, channel);
		hostHandlers().put(1, new PacketHandler() {
			public int handle(int option, ChatAppAdapter request) {
				if (option != 10003 && option != 10004) {
					return -1000;
				}
				(option == 10003 ? signatures : avatars).add(request);
				return 0;
			}
		});
	}

	@After
	public void tearDown() throws Exception {
		AsyncDispatcher.getInstance().removeListener(0, channel);
		hostHandlers().remove(1);
		ImLauncher.release();
		chat.stop();
		server.stop();
	}

	/** The handlers the host app hands to ProtocolDispatcher: the given code has no way in, so the test's own goes in here. */
	@SuppressWarnings("unchecked")
	private static Map<Integer, PacketHandler> hostHandlers() throws Exception {
		Field field = ProtocolDispatcher.class.getDeclaredField("handlers");
		field.setAccessible(true);
		return (Map<Integer, PacketHandler>) field.get(ProtocolDispatcher.INSTANCE);
	}

	private static boolean await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return condition.getAsBoolean();
	}

	/** The 51 body: uid and status. */
	private static long[] status(byte[] body) {
		ByteBuffer b = ByteBuffer.wrap(body);
		return new long[] { b.getLong(), b.getShort() };
	}

	@Test
	public void contactsSeeEachOthersPresenceAndTheSignatureReachesTheHost() throws Exception {
		ChatPeer peer = new ChatPeer(PEER);
		try {
			// the peer writes to the user while the user is away: from now on the two are contacts
			byte[] text = "hello".getBytes(StandardCharsets.UTF_8);
			peer.write(32, ByteBuffer.allocate(11 + text.length).put((byte) 0).putLong(SELF).putShort((short) text.length).put(text).array());
			peer.read(32);

			// the app's sign-in, and the service it starts
			SignedInAccount.signIn(SELF);
			LoginBridge.saveAndConnect(RuntimeEnvironment.getApplication(), SELF, "sid" + SELF);
			if (ReceiveMessageServiceBase.sendThread == null || !ReceiveMessageServiceBase.sendThread.isAlive()) {
				Robolectric.buildService(ReceiveMessageService.class).create();
			}
			assertTrue(await(() -> chat.isOnline(SELF) && ConnectionStateManager.getInstance().isOnline()));
			assertArrayEquals(new long[] { SELF, 1 }, status(peer.read(51)));

			// the peer goes away and comes back
			peer.close();
			assertTrue(await(() -> presence.size() == 1));
			assertArrayEquals(new long[] { PEER, 0 }, presence.get(0));
			peer = new ChatPeer(PEER);
			assertTrue(await(() -> presence.size() == 2));
			assertArrayEquals(new long[] { PEER, 1 }, presence.get(1));

			// the peer's new signature
			byte[] sign = "out for a walk".getBytes(StandardCharsets.UTF_8);
			peer.write(30010, ByteBuffer.allocate(2 + sign.length).putShort((short) sign.length).put(sign).array());
			assertTrue(await(() -> signatures.size() == 1));
			assertEquals(PEER, signatures.get(0).longValue);
			assertEquals("out for a walk", signatures.get(0).stringValue);

			// the host app sends the user's own signature and avatar through the SDK: the signature goes to
			// the contacts, the avatar back to the user alone (30011 "only to oneself")
			NDMessage own = new NDMessage();
			own.IMSCmd = 30010;
			own.oriMessage = "at home";
			IMSdk.sendMessage(own);
			ByteBuffer relayed = ByteBuffer.wrap(peer.read(30010));
			assertEquals(SELF, relayed.getLong());
			assertEquals("at home", ChatPeer.string(relayed));
			NDMessage avatar = new NDMessage();
			avatar.IMSCmd = 30011;
			avatar.iPara = 7;
			IMSdk.sendMessage(avatar);
			assertTrue(await(() -> avatars.size() == 1));
			assertEquals(SELF, avatars.get(0).longValue);
			assertEquals(7, avatars.get(0).intValue);

			// the app signs out: the peer sees the user leave
			LoginBridge.disconnectIm();
			assertArrayEquals(new long[] { SELF, 0 }, status(peer.read(51)));
		} finally {
			peer.close();
		}
	}
}
