/*
 * Exercises HelpInfoActivity, the pager of help pictures. It checks the page count, when the
 * finish button appears, and that each way out ends the activity with RESULT_OK. The close-button
 * test hit-tests the button's siblings at the button's centre and expects exactly one shown
 * TextView there, reading Close. It then sends a down/up touch pair to that point through the
 * window's decor view.
 */
package com.nd.yuanweather.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nd.yuanweather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The help pages shown after an upgrade: one page per picture in assets/helps, finish on the last. */
@RunWith(RobolectricTestRunner.class)
public class HelpInfoActivityTest {

	@Test
	public void pagesThroughTheHelpPicturesAndFinishesFromTheLastOne() {
		HelpInfoActivity activity = Robolectric.buildActivity(HelpInfoActivity.class).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		View finish = activity.findViewById(R.id.buttonFinish);

		// Two pages are expected; on page 0 the finish button is INVISIBLE, not GONE.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(View.INVISIBLE, finish.getVisibility());

		// Index 1 is the last of the two pages, where the finish button must become visible.
		pager.setCurrentItem(1);
		assertEquals(View.VISIBLE, finish.getVisibility());

		finish.performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void backLeavesWithTheSameResult() {
		HelpInfoActivity activity = Robolectric.buildActivity(HelpInfoActivity.class).setup().get();
		// Back goes through onKeyDown rather than onBackPressed, so the key handling itself must
		// set RESULT_OK and finish.
		activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
				new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	/** The close button reads as a word where it shows, and a tap there closes the pages. */
	@Test
	public void theCloseButtonShowsAWordAndATapThereCloses() {
		HelpInfoActivity activity = Robolectric.buildActivity(HelpInfoActivity.class).setup().get();
		View close = activity.findViewById(R.id.buttonClose);
		int[] at = new int[2];
		close.getLocationInWindow(at);
		// Centre of the close button in window coordinates, used for both the text hit test and
		// the touch events.
		float x = at[0] + close.getWidth() / 2f;
		float y = at[1] + close.getHeight() / 2f;
		java.util.List<String> words = new java.util.ArrayList<String>();
		android.view.ViewGroup parent = (android.view.ViewGroup) close.getParent();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			int[] c = new int[2];
			child.getLocationInWindow(c);
			// Only shown TextViews under the same parent whose bounds contain the centre are
			// collected; labels elsewhere in that parent are ignored.
			if (child instanceof android.widget.TextView && child.isShown() && x >= c[0] && x < c[0] + child.getWidth() && y >= c[1] && y < c[1] + child.getHeight()) {
				words.add(((android.widget.TextView) child).getText().toString());
			}
		}
		assertEquals(java.util.Arrays.asList("Close"), words);

		View window = activity.getWindow().getDecorView();
		// A down at time 0 and an up at 10 ms on the same point make a tap; the main looper is
		// idled so a posted click runs before finishing is checked.
		window.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, x, y, 0));
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
