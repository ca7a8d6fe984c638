package com.nd.android.u.ui.activity.recent_contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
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
import org.robolectric.annotation.GraphicsMode;

/** The recent contacts list (native graphics: its rows are measured by their texts): a peer who sends a text while it shows joins it with its unread count; the contact menu removes it; a sign-out empties it, a sign-in shows its stored chat again. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecentContactListFragmentTest {
	private static final long SELF = 1001;
	private static final long PEER = 9009;

	@Rule
	public final ChatRun run = new ChatRun(SELF, PEER);

	@Test
	public void peerWhoSentATextShowsWithItsUnreadCountAndCanBeRemoved() throws Exception {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		RecentContactListFragment fragment = open(activity);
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
		// the row as the list lays it out: avatar, name over text and the unread count side by side, one of many rows the
		// window holds; a received text shows no failure icon
		assertTrue(ChatRun.await(() -> fragment.listView.getChildCount() > 0 && fragment.listView.getChildAt(0).getHeight() > 0));
		View shown = fragment.listView.getChildAt(0);
		assertTrue(shown.getHeight() * 5 < fragment.listView.getHeight());
		int[] avatar = onScreen(shown, R.id.pic), title = onScreen(shown, R.id.msg_title), text = onScreen(shown, R.id.msg_content),
				count = onScreen(shown, R.id.msg_unread_count);
		assertTrue(avatar[0] < title[0] && title[1] < text[1] && text[0] < count[0]);
		assertEquals(View.GONE, shown.findViewById(R.id.send_msg_failed).getVisibility());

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

		// signed in again: the list, opened anew, shows the chat the account's chat database holds
		assertTrue(run.connect());
		RecentContactListFragment again = open(activity);
		assertEquals(1, again.adapter.getCount());
		assertEquals(String.valueOf(PEER), again.adapter.getContact(0).getExtraId());
	}

	/** The chats list, as the messages page shows it. */
	public static RecentContactListFragment open(FragmentActivity activity) {
		RecentContactListFragment fragment = RecentContactListFragment.newInstance(null);
		activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		return fragment;
	}

	/** Where a shown view of the row lies in the window (left, top); it has a size. */
	private static int[] onScreen(View row, int id) {
		View view = row.findViewById(id);
		assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return at;
	}
}
