/*
 * Measures an NdTextView at a fixed width before and after it gets a long text, and checks that
 * the text makes it taller.
 */
package com.nd.commplatform.widget;

import static org.junit.Assert.assertTrue;

import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's wrapping text view: it measures before and after it is given a text. */
@RunWith(RobolectricTestRunner.class)
public class NdTextViewTest {

	@Test
	public void wrapsTheTextItIsGiven() {
		NdTextView view = new NdTextView(RuntimeEnvironment.getApplication(), null);
		int width = MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY);
		// An unspecified height lets the view take the height its text needs, while the exact 100
		// px width forces the text to wrap.
		int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(width, height);
		int empty = view.getMeasuredHeight();
		view.setText("a line of text long enough to wrap over several lines");
		view.measure(width, height);
		assertTrue(view.getMeasuredHeight() > empty);
	}
}
