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

		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(View.INVISIBLE, finish.getVisibility());

		pager.setCurrentItem(1);
		assertEquals(View.VISIBLE, finish.getVisibility());

		finish.performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void backLeavesWithTheSameResult() {
		HelpInfoActivity activity = Robolectric.buildActivity(HelpInfoActivity.class).setup().get();
		activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
				new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}
}
