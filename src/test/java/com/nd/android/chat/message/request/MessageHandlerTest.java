package com.nd.android.chat.message.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.nd.android.chat.config.cache.DaoManager;
import com.nd.android.chat.message.erp.FileMessage;
import com.nd.android.chat.message.model.MessageDao;
import com.nd.yuanweather.im.launcher.ChatRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A person chat's history as the chat screen stores, pages and clears it (MessageHandler over the
 * user's database).
 */
@RunWith(RobolectricTestRunner.class)
public class MessageHandlerTest {
	private static final long SELF = 1001;

	@Rule
	public final ChatRun run = new ChatRun(SELF);

	/** A text between the users as the chat stores it; its id is its date. */
	public static FileMessage text(long from, long to, long msgId, String body) {
		FileMessage m = new FileMessage();
		m.uidFrom = from;
		m.uidTo = to;
		m.msgId = msgId;
		m.createDate = msgId;
		m.oriMessage = body;
		return m;
	}

	private static int count(Cursor c) {
		if (c == null) {
			return 0;
		}
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	@Test
	public void storesPagesAndClearsOnePeersHistory() {
		// the chat store is a singleton that outlives a test: start without these peers' rows
		text(SELF, 2002, 0, null).getHolder().updateDelivered();
		text(SELF, 3003, 0, null).getHolder().updateDelivered();
		// as AsyncDispatcher hands a sent or received message on
		text(SELF, 2002, 11, "hello").getHolder().handle(false);
		text(2002, SELF, 12, "hi").getHolder().handle(false);
		text(SELF, 2002, 13, "how are you").getHolder().handle(false);
		text(3003, SELF, 14, "other chat").getHolder().handle(false);
		text(2002, SELF, 12, "hi").getHolder().handle(false);

		MessageDao dao = DaoManager.getInstance().getDao(0);
		FileMessage withPeer = text(SELF, 2002, 0, null);
		assertEquals(3, count(dao.queryPage(withPeer, 0, 20)));
		assertEquals(2, count(dao.queryPage(withPeer, 0, 2)));

		assertTrue(withPeer.getHolder().updateDelivered());
		assertNull(dao.queryPage(withPeer, 0, 20));
		assertEquals(1, count(dao.queryPage(text(SELF, 3003, 0, null), 0, 20)));
	}
}
