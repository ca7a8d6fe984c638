package com.nd.android.u.ui.widge.chatfragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.nd.android.chat.message.factory.MessageSessionFactory;
import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.u.ui.activity.clearhistory.ClearHistoryDialog;
import com.nd.android.u.ui.activity.message_chat.ChatActivity_Person;
import com.nd.yuanweather.im.launcher.ChatRun;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** A chat's history: the screen opens on the latest page and pulls in earlier ones; clearing the history empties it. */
@RunWith(RobolectricTestRunner.class)
public class MessageListFragmentTest {
	private static final long SELF = 1001;
	private static final long PEER = 8118;

	@Before
	public void setUp() {
		ChatRun.signedIn(SELF);
	}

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
}
