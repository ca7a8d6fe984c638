/*
 * Drives person chat stores built by ChatMessageFactory, with one listener on the dispatcher's
 * channel 0 collecting every message reported with change type -1. The first test saves a text,
 * checks its command, status and addressee, and pages it back. The second acks a saved text
 * through CommonNotifyImpl, checks that the message menu offers forward and delete, copies the
 * text into a second chat by its id, and deletes the original.
 */
package com.nd.android.u.f.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.nd.android.chat.message.dispatch.AsyncDispatcher;
import com.nd.android.chat.notify.CommonNotifyImpl;
import com.nd.android.u.chat.R;
import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.message.model.MessageListener;
import com.nd.android.chat.message.model.MessageStore;
import com.nd.android.im.message.dialog.item.ItemAction;
import com.nd.android.im.message.dialog.item.ItemActionDialog;
import com.nd.android.u.ChatSdk;
import com.nd.android.u.ui.datasource.ChatMessageFactory;
import com.nd.yuanweather.im.launcher.ChatRun;


import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A person chat's store as the chat screen uses it: a text typed in the bottom bar is stored,
 * shown and queued for the server; the message menu forwards it to another chat or deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageSessionTest {
	private static final long SELF = 1001;
	private static final long PEER = 6006;
	private static final long OTHER = 7007;

	/**
	 * The tests take the message they just saved from this list, so a test reading shown.get(0)
	 * relies on its save being the first report after setUp.
	 */
	private final List<ChatMessage> shown = new ArrayList<ChatMessage>();
	private final MessageListener listener = new MessageListener() {
		public void onMessage(Message msg) { }
		public void onChanged(ChatMessage message) { }
		public void onChangedWithType(ChatMessage message, int type) {
			if (type == -1) {
				shown.add(message);
			}
		}
		public void onRemoved(ChatMessage message) { }
	};

	@Rule
	public final ChatRun run = new ChatRun(SELF);

	@Before
	public void setUp() {
		// Added before each test so that save reports reach shown; removed in tearDown so that
		// this test's instance collects nothing afterwards.
		AsyncDispatcher.getInstance().addListener(0, listener);
	}

	@After
	public void tearDown() {
		AsyncDispatcher.getInstance().removeListener(0, listener);
		ChatSdk.INSTANCE.clearData();
	}

	/**
	 * Each call builds a new store, yet two stores for the same peer list the same rows, as the
	 * second chatWith(from) below shows.
	 */
	private static MessageStore chatWith(long peer) {
		// as ImLauncher registers it for the person chat screen
		return new ChatMessageFactory().createStore(0, peer, 0, null);
	}

	@Test
	public void textIsStoredShownAndQueuedForTheServer() {
		MessageStore store = chatWith(PEER);
		store.save(0, "hello", null, 0);

		// Checked with no waiting, so save has reported the message before it returns.
		assertEquals(1, shown.size());
		ChatMessage sent = shown.get(0);
		assertEquals(32, sent.getNDMessage().IMSCmd);
		// Status 1 is the state before any ack; the ack in the next test turns it to 0.
		assertEquals(1, sent.getStatus());
		assertEquals(PEER, sent.getNDMessage().uidTo);

		List<ChatMessage> page = store.listPage(0, 20);
		assertEquals(1, page.size());
		assertEquals("hello", page.get(0).getTitle());
		// A different peer's chat lists nothing, so listPage only returns the store's own peer's
		// messages.
		assertTrue(chatWith(OTHER).listPage(0, 20).isEmpty());
	}

	@Test
	public void menuForwardsAnAckedTextToAnotherChatAndDeletesIt() {
		// These peers differ from PEER and OTHER, so the first test's text never shows up in these
		// chats.
		long from = 4004, to = 5005;
		chatWith(from).save(0, "see you", null, 0);
		ChatMessage sent = shown.get(0);
		// the server's ack, as MessageACKManager hands it on
		sent.getNDMessage().isSuccess = true;
		sent.getNDMessage().msgId = 99;
		new CommonNotifyImpl().notifyMessageSendResult(sent.getNDMessage());
		ChatMessage stored = chatWith(from).listPage(0, 20).get(0);
		assertEquals(0, stored.getStatus());

		List<String> labels = new ArrayList<String>();
		for (ItemAction item : ItemActionDialog.getInstance().filterItems(RuntimeEnvironment.getApplication(), stored)) {
			labels.add(item.getLabel());
		}
		assertTrue(labels.contains(RuntimeEnvironment.getApplication().getString(R.string.context_menu_item_forward)));
		assertTrue(labels.contains(RuntimeEnvironment.getApplication().getString(R.string.context_menu_item_delete)));

		// the forward screen hands the message's id to the chosen chat (MessageListFragment's repost_data)
		MessageStore other = chatWith(to);
		other.remove(stored.getTableName());
		List<ChatMessage> forwarded = other.listPage(0, 20);
		assertEquals(1, forwarded.size());
		assertEquals("see you", forwarded.get(0).getTitle());
		assertEquals(to, forwarded.get(0).getNDMessage().uidTo);

		// An id that matches no stored message adds nothing, and the target chat still lists one
		// message.
		other.remove("no such id");
		assertEquals(1, other.listPage(0, 20).size());

		// Deleting the original empties only its own chat, while the copy in chat 5005 stays on
		// its own.
		assertTrue(stored.getHolder().delete());
		assertTrue(chatWith(from).listPage(0, 20).isEmpty());
		assertEquals(1, chatWith(to).listPage(0, 20).size());
	}
}
