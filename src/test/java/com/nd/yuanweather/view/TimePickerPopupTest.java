/*
 * Checks the popup's start-time wheels against an end time through real touch drags. A start hour
 * turned past the end is pulled back to the end, and one still before it is kept. Each test builds
 * a laid-out popup with picker(), sets the end time and then the start time, drags the start-hour
 * wheel, clicks OK, and only then reads the selected hour and minute.
 */
package com.nd.yuanweather.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.nd.yuanweather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import thirdParty.WheelView.WheelView;

@RunWith(RobolectricTestRunner.class)
public class TimePickerPopupTest {

	/**
	 * All four events share the down time t and step 50 ms apart in event time at a fixed x of 10,
	 * so the wheel sees one vertical drag with a midway move before it ends at toY.
	 */
	private static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, (fromY + toY) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	private static TimePickerPopup picker() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TimePickerPopup popup = new TimePickerPopup(activity, false);
		View content = popup.getContentView();
		// Without this measure and layout the wheels have height 0, so every drag distance the
		// tests derive from getHeight() would be zero.
		content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		content.layout(0, 0, 480, content.getMeasuredHeight());
		return popup;
	}

	@Test
	public void aStartTurnedPastTheEndIsPulledBackToTheEnd() {
		TimePickerPopup popup = picker();
		popup.setEndTime(8, 10);
		popup.setStartTime(7, 30);
		WheelView startHour = (WheelView) popup.getContentView().findViewById(R.id.time_picker_hour_wheel_id);
		// Drags start at the wheel's centre and take a row as a third of its height, covering 0.99
		// of that per row: on a 300 px wheel, three rows go from y 150 up to 150 - 297 = -147.
		float middle = startHour.getHeight() / 2f;

		// turning the start hour up by three rows (7 -> 10) passes the end hour: the hour goes back
		// to 8, and with equal hours the minute 30 goes back to 10
		drag(startHour, middle, middle - 3 * startHour.getHeight() / 3f * 0.99f);
		popup.getContentView().findViewById(R.id.ok_btn_id).performClick();

		assertEquals(8, popup.getSelectedHour());
		assertEquals(10, popup.getSelectedMinute());
	}

	@Test
	public void aStartBeforeTheEndIsKept() {
		TimePickerPopup popup = picker();
		popup.setEndTime(8, 10);
		popup.setStartTime(5, 30);
		WheelView startHour = (WheelView) popup.getContentView().findViewById(R.id.time_picker_hour_wheel_id);
		float middle = startHour.getHeight() / 2f;

		// One row up turns hour 5 to 6, still before the end hour 8, so minute 30 stays.
		drag(startHour, middle, middle - startHour.getHeight() / 3f * 0.99f);
		popup.getContentView().findViewById(R.id.ok_btn_id).performClick();

		assertEquals(6, popup.getSelectedHour());
		assertEquals(30, popup.getSelectedMinute());
	}
}
