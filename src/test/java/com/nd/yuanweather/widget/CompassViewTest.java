package com.nd.yuanweather.widget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Turning the dial by hand locks the compass while held and reports the angle turned through. */
@RunWith(RobolectricTestRunner.class)
public class CompassViewTest {

	@Test
	public void dragReportsLockAndTheTurnedAngle() {
		CompassView view = new CompassView(RuntimeEnvironment.getApplication());
		final List<String> heard = new ArrayList<String>();
		view.setListener(new CompassListener() {
			@Override
			public void onDirectionChanged(float fromAngle, float toAngle) {
				heard.add("turn " + Math.round(fromAngle) + " " + Math.round(toAngle));
			}

			@Override
			public void onCompassLockChanged(boolean isLockCompass) {
				heard.add("lock " + isLockCompass);
			}
		});
		view.layout(0, 0, 400, 400);
		long t = SystemClock.uptimeMillis();
		// from straight right of the centre to straight below it: a quarter turn
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 399, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 399, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 399, 0));
		assertEquals(3, heard.size());
		assertEquals("lock true", heard.get(0));
		assertEquals("turn 0 90", heard.get(1));
		assertEquals("lock false", heard.get(2));
	}
}
