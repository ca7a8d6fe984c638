package com.nd.android.chat.notify;

import static com.nd.yuanweather.activity.weather.StartTest.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.common.AppSession;
import com.nd.android.chat.message.ChatPeer;
import com.nd.android.chat.message.dispatch.AsyncDispatcher;
import com.nd.android.chat.message.factory.MessageSessionFactory;
import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.message.model.MessageListener;
import com.nd.android.chat.message.request.AbstractGroup;
import com.nd.android.chat.message.request.base.GroupContact;
import com.nd.android.chat.message.request.base.RecentContact;
import com.nd.android.chat.message.sync.RecentContactList;
import com.nd.android.chat.ui.widge.ChatListItemView_Audio;
import com.nd.android.u.b.b.schema.RecentContactDao;
import com.nd.android.u.chat.R;
import com.nd.android.u.ui.activity.message_chat.ChatActivity_Group;
import com.nd.android.u.ui.activity.message_chat.ChatMediaTest;
import com.nd.yuanweather.business.LoginBridge;
import com.nd.yuanweather.im.launcher.ChatRun;
import com.nd.yuanweather.im.launcher.ImLauncher;

import ims.IMSdkEntry;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * After the chat's sign-in the user's groups are signed in to: another member's text to one arrives, is stored and shows
 * in the group's chat; a text typed there reaches the other members.
 */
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
		RecentContactList.INSTANCE.clearAll();
		// no group message stored by an earlier test: each test's server counts its message ids from the start again
		for (ChatMessage stored : MessageSessionFactory.INSTANCE.createSession(1, Long.parseLong(GID), 2, null).listPage(0, 100)) {
			stored.getHolder().delete();
		}
		run.chat.addGroupMember(GID, SELF);
		// as the SDK reports the network when its service starts
		IMSdkEntry.INSTANCE.commonNotify.setNetworkState(3);
	}

	@After
	public void tearDown() {
		GroupLoginManager.INSTANCE.removeGroupById(GID);
		// a chat left open would take the next test's messages, whose server ids start again
		for (ActivityController<ChatActivity_Group> chat : opened) {
			chat.pause().stop().destroy();
		}
		opened.clear();
	}

	/**
	 * A new user's group, which another member created under a name and added the user to, is listed by the server
	 * and signed in to. The member's text to it is stored, becomes the group's last message with one unread, titled by
	 * the group's name, and posts a notification whose ticker names the group and which opens the group's chat, which shows it.
	 */
	@Test
	public void groupsOfTheUserAreSignedInAndReceiveTheOtherMembersTexts() throws Exception {
		RecentContactDao.delete2(contact());
		run.chat.createGroup(GID, 2, "北门晨跑", PEER);
		assertTrue(run.connect());
		assertTrue(ChatRun.await(() -> run.chat.receivesGroup(GID, SELF)));
		AbstractGroup group = (AbstractGroup) GroupLoginManager.INSTANCE.findGroup(GID);
		assertNotNull(group);
		assertTrue(ChatRun.await(() -> group.isLoginSuccess() && group.isReceiveMessage()));

		long msgId;
		try (ChatPeer peer = new ChatPeer(PEER)) {
			peer.write(65025, groupKey());
			peer.read(65025);
			msgId = sendToGroup(peer, "hello group");
		}
		RecentContact key = contact();
		assertTrue(ChatRun.await(() -> RecentContactList.INSTANCE.findItem(key) != null
				&& "hello group".equals(RecentContactList.INSTANCE.findItem(key).getLastMsg())));
		assertEquals(1, RecentContactList.INSTANCE.findItem(key).getUnreadCount());
		assertEquals("北门晨跑", RecentContactList.INSTANCE.findItem(key).getTitle(RuntimeEnvironment.getApplication()));

		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(ChatRun.await(() -> groupNotification(manager) != null));
		assertEquals("Group 北门晨跑", groupNotification(manager).tickerText.toString());
		Intent open = shadowOf(groupNotification(manager).contentIntent).getSavedIntent();
		assertEquals(ChatActivity_Group.class.getName(), open.getComponent().getClassName());

		ChatActivity_Group chat = open(open);
		assertFalse(chat.isFinishing());
		assertEquals("北门晨跑", ((android.widget.TextView) chat.findViewById(R.id.header_text_title)).getText().toString());
		ListView list = (ListView) chat.findViewById(R.id.lv_chat);
		ChatMessage shown = (ChatMessage) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
		assertEquals("hello group", shown.getTitle());
		assertEquals(PEER, shown.getNDMessage().uidFrom);
		assertEquals(msgId, shown.getNDMessage().msgId);
		// the open chat reads the group's messages
		assertEquals(0, RecentContactList.INSTANCE.findItem(key).getUnreadCount());
	}

	/**
	 * A text typed in the group's chat (opened from its recent contact) is sent to the group, acked by the server,
	 * and reaches the other member.
	 */
	@Test
	public void aTextTypedInTheGroupsChatReachesTheOtherMember() throws Exception {
		long relayedId;
		try (ChatPeer peer = member()) {

			ChatActivity_Group chat = openFromRecentContacts();
			((EditText) chat.findViewById(R.id.chat_edit)).setText("hello members");
			chat.findViewById(R.id.chat_btn_send).performClick();

			ByteBuffer relayed = ByteBuffer.wrap(peer.read(65360));
			assertEquals(GID, ChatPeer.string(relayed));
			relayed.getShort();
			assertEquals(SELF, relayed.getLong());
			relayed.getLong();
			relayedId = relayed.getLong();
			relayed.position(relayed.position() + 2 + 4 + 2 + 8 + 8 + 2);
			// the text in the chat's markup, as the client writes every text
			assertTrue(ChatPeer.string(relayed).startsWith("hello members&"));
		}
		// acked: the group chat's message is sent (0), under the server's message id
		assertTrue(ChatRun.await(() -> {
			ChatMessage sent = latest();
			return sent.getTitle().equals("hello members") && sent.getStatus() == 0 && sent.getNDMessage().msgId == relayedId;
		}));
	}

	/** A text that arrives while the group's chat is shown joins its list at once and posts no notification. */
	@Test
	public void aTextWhileTheGroupsChatIsShownJoinsItsListWithoutNotification() throws Exception {
		run.chat.addGroupMember(GID, PEER);
		assertTrue(run.connect());
		assertTrue(ChatRun.await(() -> run.chat.receivesGroup(GID, SELF)));
		ChatActivity_Group chat = openFromRecentContacts();
		// the chat is the top screen of the app's task
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = chat.getComponentName();
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(top));

		try (ChatPeer peer = new ChatPeer(PEER)) {
			peer.write(65025, groupKey());
			peer.read(65025);
			sendToGroup(peer, "while you look");
		}
		ListView list = (ListView) chat.findViewById(R.id.lv_chat);
		assertTrue(ChatRun.await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount()
				&& ((ChatMessage) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).getTitle().equals("while you look")));
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(groupNotification(manager));
	}

	/**
	 * A voice recorded in the group's chat goes up to the file server and to the group (the long 65088 form, acked);
	 * the other member gets it with its key (65360, content type 1). The member's voice back is listed in the chat
	 * as an audio row, which fetches the clip by its key.
	 */
	@Test
	public void aVoiceGoesToTheGroupAndTheOtherMembersVoiceIsDownloaded() throws Exception {
		try (ChatPeer peer = member()) {

			ChatActivity_Group chat = openFromRecentContacts();
			byte[] sound = ChatMediaTest.recordVoice(chat);
			ByteBuffer relayed = ByteBuffer.wrap(ChatMediaTest.peerReads(peer, 65360));
			assertEquals(GID, ChatPeer.string(relayed));
			relayed.getShort();
			assertEquals(SELF, relayed.getLong());
			relayed.getLong();
			long relayedId = relayed.getLong();
			assertEquals(1, relayed.getShort());
			relayed.position(relayed.position() + 4 + 2 + 8 + 8 + 2);
			// the voice's fields as the client wrote them: id, type 3, count, name, size, "", owner, key, duration
			int fields = relayed.position();
			ChatPeer.string(relayed);
			assertEquals(3, relayed.get());
			relayed.get();
			ChatPeer.string(relayed);
			assertEquals(sound.length, relayed.getLong());
			ChatPeer.string(relayed);
			assertEquals(String.valueOf(SELF), ChatPeer.string(relayed));
			assertArrayEquals(sound, run.chat.file(ChatPeer.string(relayed)));
			assertTrue(ChatRun.await(() -> latest().getStatus() == 0 && latest().getNDMessage().msgId == relayedId));

			// the other member sends the clip back to the group
			byte[] back = relayed.array();
			peer.write(65088, ByteBuffer.allocate(groupKey().length + 2 + back.length - fields).put(groupKey())
					.putShort((short) 1).put(back, fields, back.length - fields).array());
			peer.read(65088);
			assertEquals(200, peer.status);
			ListView list = (ListView) chat.findViewById(R.id.lv_chat);
			ChatMessage voice = ChatMediaTest.await(() -> {
				ChatMessage last = (ChatMessage) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
				return last.getNDMessage().uidFrom == PEER && last.getSenderId() == 3 ? last : null;
			});
			// its row, as the list makes it, fetches the clip by its key
			assertNotNull(find(ChatMediaTest.row(chat, voice), ChatListItemView_Audio.class));
			ChatMediaTest.await(() -> voice.getStatus() == 7);
			assertArrayEquals(sound, Files.readAllBytes(new File(voice.getBody()).toPath()));
		}
	}

	/** The group's chat as a tap on its recent contact opens it, in the recent contacts the app's sign-in loads. */
	private static ChatActivity_Group openFromRecentContacts() {
		LoginBridge.startPush();
		FragmentActivity list = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		RecentContactList.INSTANCE.findItem(contact()).launch(list);
		Intent open = shadowOf(list).getNextStartedActivity();
		return open(open);
	}

	private static final List<ActivityController<ChatActivity_Group>> opened = new ArrayList<>();

	private static ChatActivity_Group open(Intent intent) {
		ActivityController<ChatActivity_Group> chat = Robolectric.buildActivity(ChatActivity_Group.class, intent).setup();
		opened.add(chat);
		return chat.get();
	}

	/** The other member, receiving the group beside the signed-in user. */
	private ChatPeer member() throws Exception {
		run.chat.addGroupMember(GID, PEER);
		assertTrue(run.connect());
		assertTrue(ChatRun.await(() -> run.chat.receivesGroup(GID, SELF)));
		ChatPeer peer = new ChatPeer(PEER);
		peer.write(65025, groupKey());
		peer.read(65025);
		peer.write(65027, ByteBuffer.allocate(groupKey().length + 12).put(groupKey()).array());
		peer.read(65027);
		return peer;
	}

	/** The peer's text to the group: the server's message id, from its ack. */
	private static long sendToGroup(ChatPeer peer, String message) throws Exception {
		byte[] text = message.getBytes(StandardCharsets.UTF_8);
		byte[] gid = groupKey();
		peer.write(65088, ByteBuffer.allocate(gid.length + 4 + text.length).put(gid).putShort((short) 0)
				.putShort((short) text.length).put(text).array());
		ByteBuffer ack = ByteBuffer.wrap(peer.read(65088));
		assertEquals(GID, ChatPeer.string(ack));
		ack.getShort();
		long msgId = ack.getLong();
		assertTrue(msgId > 0);
		return msgId;
	}

	/** The group chat's latest message, as its screen reads it. */
	private static ChatMessage latest() {
		List<ChatMessage> page = MessageSessionFactory.INSTANCE.createSession(1, Long.parseLong(GID), 2, null).listPage(0, 20);
		return page.get(page.size() - 1);
	}

	/** A recent group the server no longer has (404 at sign-in) is dropped, and its chat is told (change 10). */
	@Test
	public void aGroupTheServerNoLongerHasIsDropped() throws Exception {
		GroupContact lost = (GroupContact) contact();
		lost.setExtraId("1314");
		lost.setLastMsgId("g-1314");
		lost.setLastMsg("earlier");
		RecentContactDao.insert(lost);
		BlockingQueue<ChatMessage> changes = new LinkedBlockingQueue<>();
		MessageListener chat = new MessageListener() {
			public void onMessage(Message msg) {
			}

			public void onChanged(ChatMessage message) {
			}

			public void onChangedWithType(ChatMessage message, int type) {
				if (type == 10) {
					changes.add(message);
				}
			}

			public void onRemoved(ChatMessage message) {
			}
		};
		AsyncDispatcher.getInstance().addListener(1, chat);
		try {
			assertTrue(run.connect());
			ChatMessage change = changes.poll(10, TimeUnit.SECONDS);
			assertNotNull(change);
			assertEquals("1314", change.getPrimaryKey());
			assertNull(GroupLoginManager.INSTANCE.findGroup("1314"));
			assertTrue(ChatRun.await(() -> run.chat.receivesGroup(GID, SELF)));
		} finally {
			AsyncDispatcher.getInstance().removeListener(1, chat);
			RecentContactDao.delete2(lost);
		}
	}

	private static byte[] groupKey() {
		byte[] gid = GID.getBytes(StandardCharsets.UTF_8);
		return ByteBuffer.allocate(4 + gid.length).putShort((short) gid.length).put(gid).putShort((short) 2).array();
	}

	private static RecentContact contact() {
		GroupContact key = new GroupContact();
		key.setExtraId(GID);
		key.setSubType(2);
		return key;
	}

	/** The notification that opens this group's chat. */
	private static Notification groupNotification(NotificationManager manager) {
		for (Notification n : shadowOf(manager).getAllNotifications()) {
			if (n.contentIntent != null && shadowOf(n.contentIntent).getSavedIntent().getLongExtra("gid", 0) == Long.parseLong(GID)) {
				return n;
			}
		}
		return null;
	}

	/** A new sign-in is a new session of the server: the groups are signed in to again. */
	@Test
	public void groupsAreSignedInAgainWhenTheChatSignsInAgain() throws Exception {
		assertTrue(run.connect());
		assertTrue(ChatRun.await(() -> run.chat.receivesGroup(GID, SELF)));

		run.chat.kick(SELF);
		assertTrue(ChatRun.await(() -> AppSession.INSTANCE.exitFlag && ChatRun.released()));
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
