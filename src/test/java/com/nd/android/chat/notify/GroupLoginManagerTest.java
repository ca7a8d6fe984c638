package com.nd.android.chat.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.common.AppSession;
import com.nd.android.chat.message.ChatPeer;
import com.nd.android.chat.message.SignedInAccount;
import com.nd.android.chat.message.request.AbstractGroup;
import com.nd.android.chat.message.request.base.GroupContact;
import com.nd.android.u.b.b.schema.RecentContactDao;
import com.nd.yuanweather.im.launcher.ImLauncher;

import ims.IMSdkEntry;
import ims.bean.NDMessage;
import ims.outInterface.IGroupMsgNotify;
import ims.service.ReceiveMessageService;
import ims.service.ReceiveMessageServiceBase;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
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

/** After the chat's sign-in the user's groups are signed in to, and a text another member sends to one arrives. */
@RunWith(RobolectricTestRunner.class)
public class GroupLoginManagerTest {
	private static final long SELF = 1301;
	private static final long PEER = 1302;
	private static final String GID = "1313";

	private ReplacementServer server;
	private ChatModule chat;

	@Before
	public void setUp() throws Exception {
		server = ReplacementServer.start();
		chat = ChatModule.install(server);
		ImLauncher.init(RuntimeEnvironment.getApplication());
		SignedInAccount.signIn(SELF);
		// a fresh process: no message server address kept from an earlier run's server, no group signed in
		if (ReceiveMessageServiceBase.sendThreadTask != null) {
			ReceiveMessageServiceBase.sendThreadTask.resetLbsState();
		}
		GroupLoginManager.INSTANCE.removeGroupById(GID);
	}

	@After
	public void tearDown() throws Exception {
		ImLauncher.release();
		GroupLoginManager.INSTANCE.removeGroupById(GID);
		chat.stop();
		server.stop();
	}

	private static boolean await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
		}
		return condition.getAsBoolean();
	}

	/** The group the user chatted in before, as a group message left it in the user's recent contacts. */
	private static void chattedBeforeIn(String gid) {
		GroupContact contact = new GroupContact();
		contact.setExtraId(gid);
		contact.setSubType(2);
		contact.setLastMsg("earlier");
		contact.setLastMsgId("g-" + gid);
		RecentContactDao.insert(contact);
	}

	/** As the SDK reports the network when its service starts, then as LoginBridge.saveAndConnect signs in. */
	private static void signIn() {
		IMSdkEntry.INSTANCE.commonNotify.setNetworkState(3);
		ImLauncher.startMessageService(RuntimeEnvironment.getApplication());
		// the service runs once a process: its send thread outlives a test
		if (ReceiveMessageServiceBase.sendThread == null || !ReceiveMessageServiceBase.sendThread.isAlive()) {
			Robolectric.buildService(ReceiveMessageService.class).create();
		}
	}

	@Test
	public void groupsOfTheUserAreSignedInAndReceiveTheOtherMembersTexts() throws Exception {
		chat.addGroupMember(GID, SELF);
		chat.addGroupMember(GID, PEER);
		chattedBeforeIn(GID);
		// the group texts the SDK hands on to the app's receiver (which keeps none: the group's receive state it asks
		// for goes to ProtocolDispatcher, where no handler can be registered)
		BlockingQueue<NDMessage> texts = new LinkedBlockingQueue<>();
		IGroupMsgNotify receiver = IMSdkEntry.INSTANCE.groupMsgNotify;
		IMSdkEntry.INSTANCE.groupMsgNotify = (IGroupMsgNotify) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IGroupMsgNotify.class }, (proxy, method, args) -> {
					if (method.getName().equals("receiveTextMessage")) {
						texts.add((NDMessage) args[0]);
					}
					return method.invoke(receiver, args);
				});

		signIn();
		assertTrue(await(() -> chat.receivesGroup(GID, SELF)));
		AbstractGroup group = (AbstractGroup) GroupLoginManager.INSTANCE.findGroup(GID);
		assertNotNull(group);
		assertTrue(await(() -> group.isLoginSuccess() && group.isReceiveMessage()));

		try (ChatPeer peer = new ChatPeer(PEER)) {
			byte[] gid = GID.getBytes(StandardCharsets.UTF_8);
			byte[] text = "hello group".getBytes(StandardCharsets.UTF_8);
			peer.write(65025, ByteBuffer.allocate(4 + gid.length).putShort((short) gid.length).put(gid).putShort((short) 2).array());
			peer.read(65025);
			peer.write(65088, ByteBuffer.allocate(8 + gid.length + text.length).putShort((short) gid.length).put(gid)
					.putShort((short) 2).putShort((short) 0).putShort((short) text.length).put(text).array());
			ByteBuffer ack = ByteBuffer.wrap(peer.read(65088));
			assertEquals(GID, ChatPeer.string(ack));
			ack.getShort();
			long msgId = ack.getLong();
			assertTrue(msgId > 0);

			NDMessage received = texts.poll(10, TimeUnit.SECONDS);
			assertNotNull(received);
			assertEquals(GID, received.groupId);
			assertEquals(2, received.groupType);
			assertEquals(PEER, received.uidFrom);
			assertEquals(msgId, received.msgId);
			assertEquals("hello group", received.oriMessage);
		}
	}

	/** A new sign-in is a new session of the server: the groups are signed in to again. */
	@Test
	public void groupsAreSignedInAgainWhenTheChatSignsInAgain() throws Exception {
		chat.addGroupMember(GID, SELF);
		chattedBeforeIn(GID);
		signIn();
		assertTrue(await(() -> chat.receivesGroup(GID, SELF)));

		chat.kick(SELF);
		assertTrue(await(() -> AppSession.INSTANCE.exitFlag));
		ImLauncher.loginIm();
		assertTrue(await(() -> chat.isOnline(SELF)));
		assertTrue(await(() -> chat.receivesGroup(GID, SELF)));
		assertTrue(GroupLoginManager.INSTANCE.findGroup(GID).isLoginSuccess());
	}
}
