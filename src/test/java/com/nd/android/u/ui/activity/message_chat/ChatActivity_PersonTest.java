package com.nd.android.u.ui.activity.message_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.nd.android.chat.message.request.PendingItem;

import java.util.concurrent.TimeUnit;

import com.nd.yuanweather.im.launcher.ChatRun;
import com.nd.android.chat.message.ChatPeer;
import com.nd.android.chat.message.factory.MessageSessionFactory;
import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.message.model.MessageStore;
import com.nd.android.u.chat.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The person chat screen: a text the peer sent while the user was away is stored and shows when the chat opens; a quick reply is sent. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivity_PersonTest {
	private static final long SELF = 1001;
	private static final long PEER = 8008;

	@Rule
	public final ChatRun run = new ChatRun(SELF, PEER);

	/** A text the peer sent while the user was away comes with the chat's sign-in (the server's offline batch). */
	@Test
	public void textSentWhileAwayShowsWhenTheChatOpens() throws Exception {
		try (ChatPeer peer = new ChatPeer(PEER)) {
			peer.sendText(SELF, "hello from the peer");
			peer.read(32);
		}
		assertTrue(run.connect());
		MessageStore store = MessageSessionFactory.INSTANCE.createSession(0, PEER, 0, null);
		assertTrue(ChatRun.await(() -> !store.listPage(0, 20).isEmpty()));

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity_Person.class);
		intent.putExtra("fid", PEER);
		intent.putExtra("name", "peer");
		ActivityController<ChatActivity_Person> chat = Robolectric.buildActivity(ChatActivity_Person.class, intent).setup();
		ChatActivity_Person activity = chat.get();
		assertFalse(activity.isFinishing());
		ListView list = (ListView) activity.findViewById(R.id.lv_chat);
		int rows = list.getAdapter().getCount() - list.getHeaderViewsCount();
		assertEquals(1, rows);
		ChatMessage shown = (ChatMessage) list.getAdapter().getItem(list.getHeaderViewsCount());
		assertEquals("hello from the peer", shown.getTitle());
		assertEquals(PEER, shown.getNDMessage().uidFrom);
		// closed, and the text not kept (as below)
		chat.pause().stop().destroy();
		shown.getHolder().delete();
	}

	/** The send button of the empty box opens the quick replies; a picked reply is sent and listed. */
	@Test
	public void quickReplyFromTheEmptyBoxIsSentAndListed() throws Exception {
		assertTrue(run.connect());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity_Person.class);
		intent.putExtra("fid", PEER + 1);
		intent.putExtra("name", "peer");
		ActivityController<ChatActivity_Person> chat = Robolectric.buildActivity(ChatActivity_Person.class, intent).setup();
		ChatActivity_Person activity = chat.get();
		View send = activity.findViewById(R.id.chat_btn_send);
		assertTrue(send.isShown());
		send.performClick();
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		PopupWindow popup = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView replies = (ListView) ((ViewGroup) popup.getContentView()).getChildAt(0);
		String reply = ((PendingItem) replies.getAdapter().getItem(0)).getContent();
		replies.performItemClick(null, 0, 0);
		ListView list = (ListView) activity.findViewById(R.id.lv_chat);
		assertTrue(ChatRun.await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount()
				&& reply.equals(((ChatMessage) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).getTitle())));
		// sent and acked (no send left queued for a later sign-in)
		ChatMessage sent = (ChatMessage) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
		assertTrue(ChatRun.await(() -> sent.getStatus() == 0));
		// closed, and the text not kept: an open chat or a stored message would take the next test's messages
		// (each test's chat server counts message ids from the start)
		chat.pause().stop().destroy();
		sent.getHolder().delete();
	}
}
