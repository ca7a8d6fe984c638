package com.nd.android.u.ui.activity.chat_relative_quickreply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.common.AppSession;
import com.nd.android.chat.message.SignedInAccount;
import com.nd.android.chat.message.request.PendingItem;
import com.nd.yuanweather.R;

import ims.IMSdkEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Quick replies: the list is seeded with the default replies; a tapped reply is put up for editing, a
 * reply dragged onto another row moves there.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickReplyAcitivtyTest {

	@Before
	public void setUp() {
		AppSession.INSTANCE.context = RuntimeEnvironment.getApplication();
		IMSdkEntry.INSTANCE.context = RuntimeEnvironment.getApplication();
		SignedInAccount.signIn(1001);
	}

	private static void touch(ListView list, int action, View row) {
		float y = row.getTop() + row.getHeight() / 2f;
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10f, y, 0);
		list.dispatchTouchEvent(e);
		e.recycle();
	}

	private static String reply(ListView list, int position) {
		return ((PendingItem) list.getAdapter().getItem(position)).getContent();
	}

	@Test
	public void tapEditsAReplyAndDragMovesIt() {
		QuickReplyAcitivty activity = Robolectric.buildActivity(QuickReplyAcitivty.class).setup().visible().get();
		ListView list = (ListView) activity.findViewById(R.id.lvQuickReply);
		shadowOf(Looper.getMainLooper()).idle();
		String[] defaults = activity.getResources().getStringArray(R.array.quick_reply);
		assertEquals(defaults.length, list.getAdapter().getCount());
		// the screen as it lays out: its title and every reply shown, the Add button labelled
		assertTrue(activity.findViewById(R.id.header_text_title).getHeight() > 0);
		assertEquals(defaults.length, list.getChildCount());
		assertTrue(list.getChildAt(defaults.length - 1).getBottom() <= list.getHeight());
		assertEquals(activity.getString(R.string.quick_reply_add), ((Button) activity.findViewById(R.id.btAdd)).getText().toString());

		touch(list, MotionEvent.ACTION_DOWN, list.getChildAt(1));
		touch(list, MotionEvent.ACTION_UP, list.getChildAt(1));
		assertEquals(defaults[1], ((EditText) activity.findViewById(R.id.etText)).getText().toString());

		shadowOf(Looper.getMainLooper()).idle();
		touch(list, MotionEvent.ACTION_DOWN, list.getChildAt(0));
		touch(list, MotionEvent.ACTION_MOVE, list.getChildAt(1));
		touch(list, MotionEvent.ACTION_UP, list.getChildAt(1));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(defaults[0], reply(list, 1));
		assertEquals(defaults[1], reply(list, 0));
	}
}
