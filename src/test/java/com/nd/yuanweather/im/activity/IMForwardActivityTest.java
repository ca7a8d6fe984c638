package com.nd.yuanweather.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.nd.android.chat.message.factory.MessageSessionFactory;
import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.message.model.MessageStore;
import com.nd.android.chat.message.sync.RecentContactList;
import com.nd.android.chat.notify.CommonNotifyImpl;
import com.nd.android.im.message.dialog.item.ItemActionDialog;
import com.nd.android.u.chat.R;
import com.nd.android.u.ui.activity.message_chat.ChatActivity_Person;
import com.nd.calendar.common.ConfigUtil;
import com.nd.yuanweather.activity.weather.StartTest;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.im.launcher.ImLauncher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The message menu of a chat: Forward picks a recent contact on the forward screen and the text lands in that chat. */
@RunWith(RobolectricTestRunner.class)
public class IMForwardActivityTest {
	private static final long SELF = 1001;
	private static final long FROM = 5115;
	private static final long TO = 5226;

	@Before
	public void setUp() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		StartTest.online();
		// the account the app's sign-in leaves: its stored profile and its session
		ConfigUtil.saveString(context, "user_info", new JSONObject().put("uid", SELF).put("nickname", "me").toString());
		ReflectionHelpers.setStaticField(AccountManager.class, "instance", null);
		ReflectionHelpers.setField(AccountManager.getInstance(context), "uapSid", "sid" + SELF);
		ImLauncher.init(context);
		RecentContactList.INSTANCE.clearAll();
	}

	private static MessageStore chatWith(long peer) {
		return MessageSessionFactory.INSTANCE.createSession(0, peer, 0, null);
	}

	/** A text sent to the peer and acked by the server, as the chat screen's send and MessageACKManager leave it. */
	private static void sendAcked(long peer, String text, long msgId) {
		chatWith(peer).save(0, text, null, 0);
		ChatMessage sent = chatWith(peer).listPage(0, 20).get(0);
		sent.getNDMessage().isSuccess = true;
		sent.getNDMessage().msgId = msgId;
		new CommonNotifyImpl().notifyMessageSendResult(sent.getNDMessage());
	}

	private static Intent chatIntent(long fid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity_Person.class);
		intent.putExtra("fid", fid);
		intent.putExtra("name", "peer");
		return intent;
	}

	@Test
	public void forwardFromTheMessageMenuLandsInTheChosenChat() throws Exception {
		sendAcked(TO, "an earlier chat", 52261);
		sendAcked(FROM, "see you at six", 51151);

		ChatActivity_Person chat = Robolectric.buildActivity(ChatActivity_Person.class, chatIntent(FROM)).setup().get();
		ChatMessage shown = chatWith(FROM).listPage(0, 20).get(0);
		// as a long press on the bubble opens it
		ItemActionDialog.getInstance().showDialog(chat, shown);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter items = menu.getListView().getAdapter();
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < items.getCount(); i++) {
			labels.add(items.getItem(i).toString());
		}
		assertEquals(java.util.Arrays.asList(chat.getString(R.string.context_menu_item_forward),
				chat.getString(R.string.context_menu_item_delete)), labels);
		shadowOf(menu).clickOnItem(0);

		Intent forward = StartTest.nextStarted(shadowOf(chat));
		assertEquals(IMForwardActivity.class.getName(), forward.getComponent().getClassName());
		IMForwardActivity screen = Robolectric.buildActivity(IMForwardActivity.class, forward).setup().get();
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		int row = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItemId(i) == TO) {
				row = i;
			}
		}
		assertTrue(row >= 0);
		shadowOf(list).performItemClick(row);
		assertTrue(screen.isFinishing());

		Intent repost = StartTest.nextStarted(shadowOf(screen));
		assertEquals(ChatActivity_Person.class.getName(), repost.getComponent().getClassName());
		assertEquals(TO, repost.getLongExtra("fid", 0));
		Robolectric.buildActivity(ChatActivity_Person.class, repost).setup();
		shadowOf(Looper.getMainLooper()).idle();
		List<ChatMessage> toChat = chatWith(TO).listPage(0, 20);
		assertEquals(2, toChat.size());
		assertTrue(toChat.get(0).getTitle().equals("see you at six") || toChat.get(1).getTitle().equals("see you at six"));
	}
}
