/*
 * Stores four person texts the way the dispatcher hands messages on, checks how the recent contact
 * list counts them, and then marks one peer's chat read. The texts are built and handled with
 * MessageHandlerTest's text helper, and each expected count follows from which side sent each
 * text.
 */
package com.nd.android.chat.message.sync;

import static org.junit.Assert.assertEquals;

import com.nd.android.chat.message.factory.SessionRecordRegistry;
import com.nd.android.chat.message.request.MessageHandlerTest;
import com.nd.android.chat.message.request.base.RecentContact;
import com.nd.yuanweather.im.launcher.ChatRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The recent contacts and their unread counts as stored messages update them.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentContactListTest {
	private static final long SELF = 1001;

	@Rule
	public final ChatRun run = new ChatRun(SELF);

	private static void handle(long from, long to, long msgId, String body) {
		MessageHandlerTest.text(from, to, msgId, body).getHolder().handle(false);
	}

	@Test
	public void receivedMessagesCountAsUnreadUntilTheChatIsRead() {
		handle(2002, SELF, 21, "one");
		handle(2002, SELF, 22, "two");
		handle(SELF, 2002, 23, "my answer");
		handle(3003, SELF, 24, "other");

		// The two contacts are 2002 and 3003, counted across both lists whichever one holds each.
		assertEquals(2, RecentContactList.INSTANCE.getNormalItems().size() + RecentContactList.INSTANCE.getTopItems().size());
		assertEquals(3, RecentContactList.INSTANCE.getUnreadCount());

		RecentContact peer = SessionRecordRegistry.INSTANCE.findRecord(0);
		peer.setExtraId(String.valueOf(2002));
		RecentContactList.INSTANCE.markRead(peer);
		// The count that remains is the single unread text from 3003.
		assertEquals(1, RecentContactList.INSTANCE.getUnreadCount());
	}
}
