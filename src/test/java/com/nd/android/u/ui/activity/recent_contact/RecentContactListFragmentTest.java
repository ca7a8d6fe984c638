package com.nd.android.u.ui.activity.recent_contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.nd.android.chat.message.request.base.RecentContact;
import com.nd.android.chat.message.sync.RecentContactList;
import com.nd.android.chat.ui.widge.RecentContactItemView;
import com.nd.android.im.message.dialog.action.ActionDialogs;
import com.nd.android.im.message.dialog.action.DialogAction;
import com.nd.android.u.chat.R;
import com.nd.yuanweather.im.launcher.ChatRun;
import com.nd.yuanweather.im.launcher.ImLauncher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The recent contacts list: a peer who sends a text while it shows joins it with its unread count; the contact menu removes it; a sign-out empties it. */
@RunWith(RobolectricTestRunner.class)
public class RecentContactListFragmentTest {
	private static final long SELF = 1001;
	private static final long PEER = 9009;

	@Rule
	public final ChatRun run = new ChatRun(SELF, PEER);

	@Test
	public void peerWhoSentATextShowsWithItsUnreadCountAndCanBeRemoved() throws Exception {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		RecentContactListFragment fragment = RecentContactListFragment.newInstance(null);
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, fragment.adapter.getCount());

		// a text arrives while the list shows: its row joins at once
		ChatRun.received(PEER, SELF, 90091, 0, "are you there");
		assertTrue(ChatRun.await(() -> fragment.adapter.getCount() == 1));
		assertEquals(1, fragment.adapter.getCount());
		RecentContact contact = fragment.adapter.getContact(0);
		assertEquals(String.valueOf(PEER), contact.getExtraId());
		assertEquals(1, contact.getUnreadCount());
		RecentContactItemView row = (RecentContactItemView) fragment.adapter.getView(0, null, fragment.listView);
		assertEquals("1", ((TextView) row.findViewById(R.id.msg_unread_count)).getText().toString());

		// the contact menu's remove entry, as a long press shows it
		for (DialogAction action : ActionDialogs.INSTANCE.filterActions(activity, contact)) {
			if (action.getLabel().equals(activity.getString(R.string.context_menu_item_remove_contact))) {
				action.execute(activity, contact);
				break;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, fragment.adapter.getCount());

		// the user signs out: no row of the account stays
		ChatRun.received(PEER, SELF, 90092, 0, "still there?");
		assertTrue(ChatRun.await(() -> fragment.adapter.getCount() == 1));
		ImLauncher.release();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, fragment.adapter.getCount());
	}
}
