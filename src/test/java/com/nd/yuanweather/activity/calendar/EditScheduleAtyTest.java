/*
 * Each test first saves a schedule through AddScheduleAty on a fixed day, then reads that day back
 * from the ScheduleManager singleton to get the stored schedule's id. It opens EditScheduleAty
 * with that id and drives its views. The first test deletes through a confirmation dialog. The
 * second renames the schedule, sets a daily repeat from one popup and full day from the date
 * popup, then saves. Each test ends by reading the same day again to see what the edit screen
 * stored.
 */
package com.nd.yuanweather.activity.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.nd.todo.task.entity.Schedule;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.ScheduleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** A stored schedule opens for editing and is gone from its day once its deletion is confirmed. */
@RunWith(RobolectricTestRunner.class)
public class EditScheduleAtyTest {

	@Test
	public void deleteAfterConfirmation() {
		// The "date" extra picks the day the new schedule is saved on, and the same string is the
		// key queried from ScheduleManager afterwards.
		Intent add = new Intent(RuntimeEnvironment.getApplication(), AddScheduleAty.class).putExtra("date", "2030-05-21");
		// setup() takes the activity through create, start and resume, so its views exist before
		// findViewById.
		AddScheduleAty adder = Robolectric.buildActivity(AddScheduleAty.class, add).setup().get();
		((android.widget.EditText) adder.findViewById(R.id.name)).setText("体检");
		adder.findViewById(R.id.save).performClick();
		// get(0) takes the first schedule stored for that day; its id is the only thing passed to
		// the edit screen, through the "id" extra.
		Schedule stored = ScheduleManager.getInstance().getSchedulesWithTasks(adder, "2030-05-21").get(0);

		Intent edit = new Intent(RuntimeEnvironment.getApplication(), EditScheduleAty.class).putExtra("id", stored.id);
		EditScheduleAty editor = Robolectric.buildActivity(EditScheduleAty.class, edit).setup().get();
		// The tap does not delete at once; it raises an alert dialog, which is read back as the
		// latest one the shadow recorded.
		editor.findViewById(R.id.delete_text).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the positive button, so the finish and
		// the delete are done before the asserts.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

		// Both checks are needed: the screen closes, and the store no longer has any schedule for
		// the day.
		assertTrue(editor.isFinishing());
		assertEquals(0, ScheduleManager.getInstance().getSchedulesWithTasks(editor, "2030-05-21").size());
	}

	/** The bar's Edit opens the schedule for change; the new name, a daily repeat and full day (on the date wheel, which shows its whole date) are stored by Save. */
	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void editRenamesAndRepeats() {
		Intent add = new Intent(RuntimeEnvironment.getApplication(), AddScheduleAty.class).putExtra("date", "2030-12-24");
		AddScheduleAty adder = Robolectric.buildActivity(AddScheduleAty.class, add).setup().get();
		((android.widget.EditText) adder.findViewById(R.id.name)).setText("交房租");
		adder.findViewById(R.id.save).performClick();
		Schedule stored = ScheduleManager.getInstance().getSchedulesWithTasks(adder, "2030-12-24").get(0);

		Intent edit = new Intent(RuntimeEnvironment.getApplication(), EditScheduleAty.class).putExtra("id", stored.id);
		// visible() attaches the window, so the decor view holds the action bar's menu view and
		// the views get real sizes for the width check below.
		EditScheduleAty editor = Robolectric.buildActivity(EditScheduleAty.class, edit).setup().visible().get();
		// The same menu view is clicked twice: first to switch the screen into editing, and again
		// to save the changes.
		android.widget.TextView menu = (android.widget.TextView) editor.getWindow().getDecorView().findViewById(R.id.action_bar_menu);
		menu.performClick();
		((android.widget.EditText) editor.findViewById(R.id.name)).setText("平安夜聚餐");
		// The repeat row opens a popup window, taken as the latest popup the application shadow
		// recorded.
		editor.findViewById(R.id.repeat_linear).performClick();
		android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The daily choice is the one asserted later as repeat_type 1.
		popup.getContentView().findViewById(R.id.daily).performClick();
		// the date popup's full-day box makes it a full-day schedule
		for (int i = 0; i < 100 && org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() == popup; i++) {
			// Idling lets the month's dates finish loading; the loop ends as soon as a new popup
			// replaces the repeat popup, or after 100 tries.
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
			editor.findViewById(R.id.to_date).performClick(); // opens once the month's dates are loaded
		}
		android.view.View dates = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// the date wheel holds its whole label ("12月24日周二"), measured as the wheel draws it
		thirdParty.WheelView.CalendarWheelView dateWheel = (thirdParty.WheelView.CalendarWheelView) dates.findViewById(R.id.YearWheelView);
		// The wheel is laid out before its current item and width are read.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		String label = dateWheel.getViewAdapter().getItemText(dateWheel.getCurrentItem()).toString();
		android.graphics.Paint paint = new android.graphics.Paint();
		// The adapter's text size is taken as sp and converted to pixels with the display metrics,
		// so the measured width matches the drawn label.
		paint.setTextSize(android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, dateWheel.getViewAdapter().getTextSize(), editor.getResources().getDisplayMetrics()));
		// The message carries the label and the wheel width, so a clipped label shows both numbers
		// when the test fails.
		assertTrue(label + " in " + dateWheel.getWidth(), label.endsWith("周二") && paint.measureText(label) <= dateWheel.getWidth());
		android.view.View fullDay = dates.findViewById(R.id.cbWeather);
		fullDay.performClick();
		// This second click saves, and the schedule is then read back from the same day.
		menu.performClick();

		Schedule changed = ScheduleManager.getInstance().getSchedulesWithTasks(editor, "2030-12-24").get(0);
		assertEquals("平安夜聚餐", changed.name);
		assertEquals(1, changed.repeat_type);
		assertTrue(changed.isfullday);
		assertTrue(editor.isFinishing());
	}
}
