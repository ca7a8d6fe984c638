package com.nd.android.chat.message.sync;

import static org.junit.Assert.assertEquals;

import com.common.AppSession;
import com.nd.android.chat.message.SignedInAccount;
import com.nd.android.cache.DownloadRegistry;
import com.nd.android.chat.message.erp.FileMessage;
import com.nd.android.chat.message.factory.SessionRecordRegistry;
import com.nd.android.chat.message.request.base.RecentContact;
import com.nd.android.chat.message.request.base.RecentFactory;
import com.nd.android.u.ui.messageUtils.MessageContentProcessor;

import ims.IMSdkEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The recent contacts and their unread counts as stored messages update them.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentContactListTest {
	private static final long SELF = 1001;

	@Before
	public void setUp() {
		AppSession.INSTANCE.context = RuntimeEnvironment.getApplication();
		IMSdkEntry.INSTANCE.context = RuntimeEnvironment.getApplication();
		SignedInAccount.signIn(SELF);
		// as ChatSdk.init wires them
		DownloadRegistry.INSTANCE.recordSerializer = new MessageContentProcessor();
		SessionRecordRegistry.INSTANCE.setFactory(new RecentFactory());
		RecentContactList.INSTANCE.clearAll();
	}

	private static void handle(long from, long to, long msgId, String body) {
		FileMessage m = new FileMessage();
		m.uidFrom = from;
		m.uidTo = to;
		m.msgId = msgId;
		m.createDate = msgId;
		m.oriMessage = body;
		m.getHolder().handle(false);
	}

	@Test
	public void receivedMessagesCountAsUnreadUntilTheChatIsRead() {
		handle(2002, SELF, 21, "one");
		handle(2002, SELF, 22, "two");
		handle(SELF, 2002, 23, "my answer");
		handle(3003, SELF, 24, "other");

		assertEquals(2, RecentContactList.INSTANCE.getNormalItems().size() + RecentContactList.INSTANCE.getTopItems().size());
		assertEquals(3, RecentContactList.INSTANCE.getUnreadCount());

		RecentContact peer = SessionRecordRegistry.INSTANCE.findRecord(0);
		peer.setExtraId(String.valueOf(2002));
		RecentContactList.INSTANCE.markRead(peer);
		assertEquals(1, RecentContactList.INSTANCE.getUnreadCount());
	}
}
