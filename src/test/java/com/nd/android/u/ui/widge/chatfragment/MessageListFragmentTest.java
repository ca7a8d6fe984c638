package com.nd.android.u.ui.widge.chatfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import com.nd.android.chat.message.dispatch.AsyncDispatcher;
import com.nd.android.chat.message.factory.MessageSessionFactory;
import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.message.model.MessageListener;
import com.nd.android.chat.message.request.MessageHandler;
import com.nd.android.u.ui.activity.clearhistory.ClearHistoryDialog;
import com.nd.android.u.f.session.MessageSession;
import com.nd.android.u.ui.activity.message_chat.ChatActivity_Group;
import com.nd.android.u.ui.activity.message_chat.ChatActivity_Person;
import com.nd.yuanweather.im.launcher.ChatRun;

import ims.IMSdkEntry;
import ims.bean.NDMessage;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** A chat's history: the screen opens on the latest page and pulls in earlier ones; clearing the history empties it. */
@RunWith(RobolectricTestRunner.class)
public class MessageListFragmentTest {
	private static final long SELF = 1001;
	private static final long PEER = 8118;

	@Rule
	public final ChatRun run = new ChatRun(SELF, PEER);

	private static int stored() {
		return MessageSessionFactory.INSTANCE.createSession(0, PEER, 0, null).listPage(0, 100).size();
	}

	@Test
	public void opensOnTheLatestPagePullsInEarlierOnesAndClears() throws Exception {
		for (int i = 1; i <= 15; i++) {
			ChatRun.received(PEER, SELF, 811800 + i, 0, "line " + i);
		}
		for (int i = 0; i < 250 && stored() < 15; i++) {
			Thread.sleep(20);
		}

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity_Person.class);
		intent.putExtra("fid", PEER);
		intent.putExtra("name", "peer");
		ChatActivity_Person activity = Robolectric.buildActivity(ChatActivity_Person.class, intent).setup().get();
		MessageListFragment list = ReflectionHelpers.getField(activity, "messageListFragment");
		List<ChatMessage> shown = list.messageList;
		assertEquals(10, shown.size());
		assertEquals("line 6", shown.get(0).getTitle());
		assertEquals("line 15", shown.get(9).getTitle());

		// as the pull at the top of the list asks for it
		list.loadHistory();
		for (int i = 0; i < 250 && shown.size() < 15; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(15, shown.size());
		assertEquals("line 1", shown.get(0).getTitle());
		assertEquals("line 6", shown.get(5).getTitle());

		// the clear-history dialog that the app, notice and system chats offer, here on this chat, confirmed
		new ClearHistoryDialog(activity, shown.get(0)).show();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		for (int i = 0; i < 250 && stored() > 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(0, stored());
	}

	/**
	 * A text shown in two open chats of its group (the second opened over the first, as a notification opens it), each
	 * list with its own copy: the server's ack reaches both rows, and neither list hands the change back to the other.
	 */
	@Test
	public void anAckReachesBothOpenChatsOfTheGroupOnce() throws Exception {
		MessageSession group = (MessageSession) MessageSessionFactory.INSTANCE.createSession(1, 1414L, 2, null);
		for (ChatMessage stored : group.listPage(0, 100)) {
			stored.getHolder().delete();
		}
		ChatMessage typed = group.createMessage();
		typed.setPriority(0);
		typed.setSenderId(1414L);
		typed.setBody("to both");
		assertTrue(((MessageHandler) typed.getHolder()).save());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity_Group.class);
		intent.putExtra("gid", 1414L);
		intent.putExtra("grouptype", 2);
		ActivityController<ChatActivity_Group> first = Robolectric.buildActivity(ChatActivity_Group.class, intent).setup();
		ActivityController<ChatActivity_Group> second = Robolectric.buildActivity(ChatActivity_Group.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		List<ChatMessage> one = ((MessageListFragment) ReflectionHelpers.getField(first.get(), "messageListFragment")).messageList;
		List<ChatMessage> two = ((MessageListFragment) ReflectionHelpers.getField(second.get(), "messageListFragment")).messageList;
		assertNotSame(one.get(one.size() - 1), two.get(two.size() - 1));

		// a change handed on again and again would keep the main thread busy for good: fails once it has gone round
		AtomicInteger changes = new AtomicInteger();
		MessageListener counter = new MessageListener() {
			public void onMessage(Message msg) {
			}

			public void onChanged(ChatMessage message) {
			}

			public void onChangedWithType(ChatMessage message, int type) {
				if (changes.incrementAndGet() > 50) {
					throw new IllegalStateException("a change goes round between the open chats");
				}
			}

			public void onRemoved(ChatMessage message) {
			}
		};
		AsyncDispatcher.getInstance().addListener(1, counter);
		try {
			// the server's ack as the SDK hands it on
			NDMessage ack = new NDMessage();
			ack.generateId = typed.getTableName();
			ack.wseq = typed.getNDMessage().wseq;
			ack.isSuccess = true;
			ack.msgId = 141401;
			IMSdkEntry.INSTANCE.commonNotify.notifyMessageSendResult(ack);
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			AsyncDispatcher.getInstance().removeListener(1, counter);
			first.destroy();
			second.destroy();
		}
		assertEquals(0, one.get(one.size() - 1).getStatus());
		assertEquals(0, two.get(two.size() - 1).getStatus());
	}
}
