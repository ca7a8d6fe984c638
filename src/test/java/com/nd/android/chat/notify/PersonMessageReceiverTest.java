package com.nd.android.chat.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.nd.android.u.ui.activity.message_chat.ChatActivity_Person;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.model.UserMessageSet;
import com.nd.yuanweather.im.launcher.ChatRun;


import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A text that arrives while no chat is shown posts a notification that opens the sender's chat. */
@RunWith(RobolectricTestRunner.class)
public class PersonMessageReceiverTest {
	@Rule
	public final ChatRun run = new ChatRun(1001, 10010);

	@Test
	public void textWhileNoChatIsShownPostsANotificationToTheSendersChat() throws Exception {
		// the default quiet period (22:00 to 08:00) holds notifications back at those hours: set none
		Context app = RuntimeEnvironment.getApplication();
		UserMessageSet noQuietPeriod = new UserMessageSet();
		noQuietPeriod.beginHour = noQuietPeriod.endHour = 0;
		WeatherBackgroundManager.getInstance(app).getUserApi()
				.setMessageSet(AccountManager.getInstance(app).getCurrentUid(), noQuietPeriod);
		ChatRun.received(10010, 1001, 100101, 0, "ping");

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> posted = shadowOf(manager).getAllNotifications();
		for (int i = 0; i < 150 && chatNotification(posted) == null; i++) {
			Thread.sleep(20);
			posted = shadowOf(manager).getAllNotifications();
		}
		Notification chat = chatNotification(posted);
		assertNotNull(chat);
		Intent open = shadowOf(chat.contentIntent).getSavedIntent();
		assertEquals(ChatActivity_Person.class.getName(), open.getComponent().getClassName());
		assertEquals(10010, open.getLongExtra("fid", 0));
	}

	/**
	 * The message's own notification: the one that opens the sender's chat (the LED one opens nothing; a
	 * message of an earlier test may still be posting its own).
	 */
	private static Notification chatNotification(List<Notification> posted) {
		for (Notification n : posted) {
			if (n.contentIntent != null && shadowOf(n.contentIntent).getSavedIntent().getLongExtra("fid", 0) == 10010) {
				return n;
			}
		}
		return null;
	}
}
