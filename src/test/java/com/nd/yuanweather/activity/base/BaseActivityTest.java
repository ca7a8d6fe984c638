package com.nd.yuanweather.activity.base;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.fortune.UIPersonalInfoAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A secondary screen: its bar holds the back and menu buttons in one row, and its content lies below the bar on the background. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaseActivityTest {

	/** The view has a size and lies within the bar's row. */
	public static void assertInBar(View bar, View view) {
		int[] b = new int[2];
		int[] v = new int[2];
		bar.getLocationInWindow(b);
		view.getLocationInWindow(v);
		assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
		assertTrue(v[1] >= b[1] && v[1] + view.getHeight() <= b[1] + bar.getHeight());
	}

	@Test
	public void barInOneRowAndContentOnTheBackgroundBelowIt() {
		UIPersonalInfoAty activity = Robolectric.buildActivity(UIPersonalInfoAty.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View bar = activity.getActionBarContainer();
		assertInBar(bar, bar.findViewById(R.id.main_return));
		TextView menu = (TextView) bar.findViewById(R.id.action_bar_menu);
		assertInBar(bar, menu);
		assertTrue(menu.getText().length() > 0);

		View content = activity.findViewById(android.R.id.content);
		assertTrue(((BitmapDrawable) content.getBackground()).getBitmap() != null);
		assertTrue(content.getPaddingTop() >= bar.getHeight());
	}
}
