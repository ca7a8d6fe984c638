package com.nd.android.chat.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.common.AppSession;
import com.nd.android.chat.message.ChatPeer;
import com.nd.android.chat.message.request.AbstractGroup;
import com.nd.android.chat.message.request.base.GroupContact;
import com.nd.android.u.b.b.schema.RecentContactDao;
import com.nd.yuanweather.im.launcher.ChatRun;
import com.nd.yuanweather.im.launcher.ImLauncher;

import ims.IMSdkEntry;
import ims.bean.NDMessage;
import ims.outInterface.IGroupMsgNotify;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** After the chat's sign-in the user's groups are signed in to, and a text another member sends to one arrives. */
@RunWith(RobolectricTestRunner.class)
public class GroupLoginManagerTest {
	private static final long SELF = 1301;
	private static final long PEER = 1302;
	private static final String GID = "1313";

	@Rule
	public final ChatRun run = new ChatRun(SELF);

	/** No group signed in by an earlier run; the group the user chatted in before, as a group message left it in the recent contacts. */
	@Before
	public void setUp() {
		GroupLoginManager.INSTANCE.removeGroupById(GID);
		GroupContact contact = new GroupContact();
		contact.setExtraId(GID);
		contact.setSubType(2);
		contact.setLastMsg("earlier");
		contact.setLastMsgId("g-" + GID);
		RecentContactDao.insert(contact);
		run.chat.addGroupMember(GID, SELF);
		// as the SDK reports the network when its service starts
		IMSdkEntry.INSTANCE.commonNotify.setNetworkState(3);
	}

	@After
	public void tearDown() {
		GroupLoginManager.INSTANCE.removeGroupById(GID);
	}

	@Test
	public void groupsOfTheUserAreSignedInAndReceiveTheOtherMembersTexts() throws Exception {
		run.chat.addGroupMember(GID, PEER);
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

		assertTrue(run.connect());
		assertTrue(ChatRun.await(() -> run.chat.receivesGroup(GID, SELF)));
		AbstractGroup group = (AbstractGroup) GroupLoginManager.INSTANCE.findGroup(GID);
		assertNotNull(group);
		assertTrue(ChatRun.await(() -> group.isLoginSuccess() && group.isReceiveMessage()));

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
		assertTrue(run.connect());
		assertTrue(ChatRun.await(() -> run.chat.receivesGroup(GID, SELF)));

		run.chat.kick(SELF);
		assertTrue(ChatRun.await(() -> AppSession.INSTANCE.exitFlag));
		ImLauncher.loginIm();
		assertTrue(ChatRun.await(() -> run.online(SELF)));
		assertTrue(ChatRun.await(() -> run.chat.receivesGroup(GID, SELF)));
		assertTrue(GroupLoginManager.INSTANCE.findGroup(GID).isLoginSuccess());
	}

	/** The server's alive check of a group is answered as such (65281), and the user stays in the group. */
	@Test
	public void aGroupAliveCheckIsAnsweredAndTheUserStaysInTheGroup() throws Exception {
		assertTrue(run.connect());
		assertTrue(ChatRun.await(() -> run.chat.receivesGroup(GID, SELF)));

		run.chat.checkGroupAlive(GID, 2);
		assertTrue(ChatRun.await(() -> run.chat.groupAliveAnswers(GID, SELF) == 1));
		assertTrue(run.chat.receivesGroup(GID, SELF));
	}
}
