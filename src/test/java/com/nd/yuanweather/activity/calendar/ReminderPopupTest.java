/*
 * Builds a ReminderPopup on a bare Activity, seeded with the stored minutes "[30,1440]" and a
 * callback that records the reported text. View tags mark which entries are chosen. Each click
 * reports the whole selection as comma-terminated labels, and a click that would exceed two
 * choices reports the unchanged pair.
 */
package com.nd.yuanweather.activity.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;

import com.nd.yuanweather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A schedule's reminders: the stored minutes show as chosen, at most two, reported as labels. */
@RunWith(RobolectricTestRunner.class)
public class ReminderPopupTest {

	@Test
	public void storedMinutesShowChosenAndAThirdChoiceIsRefused() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A one-element array, because the lambda can only capture an effectively final local.
		final String[] chosen = new String[1];
		// The stored list 30 and 1440 maps to the 30-minute and one-day entries, as the tag
		// asserts below show.
		ReminderPopup popup = new ReminderPopup(activity, text -> chosen[0] = text, "[30,1440]", null);
		View list = popup.popupWindow.getContentView();

		assertEquals(ReminderPopup.SELECTED_TAG, list.findViewById(R.id.before_30_minutes).getTag());
		assertEquals(ReminderPopup.SELECTED_TAG, list.findViewById(R.id.before_one_day).getTag());
		assertNull(list.findViewById(R.id.before_2_hours).getTag());

		// With two entries already chosen, the hour is refused; the callback still fires, with the
		// old pair in stored order.
		list.findViewById(R.id.before_hour).performClick();
		assertEquals("30 minutes early,1 day early,", chosen[0]);

		// Unchoosing the day frees a slot, so the hour is taken and reported ahead of the
		// remaining 30 minutes.
		list.findViewById(R.id.before_one_day).performClick();
		list.findViewById(R.id.before_hour).performClick();
		assertEquals("1 hour early,30 minutes early,", chosen[0]);
	}
}
