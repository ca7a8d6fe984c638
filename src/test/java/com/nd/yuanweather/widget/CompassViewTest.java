package com.nd.yuanweather.widget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Turning the dial by hand locks the compass while held and reports the angle turned through. */
@RunWith(RobolectricTestRunner.class)
public class CompassViewTest {

	/** What the dial's listener hears for one drag on a dial of this size, from (x0, y0) to (x1, y1). */
	private static List<String> drag(int width, int height, int x0, int y0, int x1, int y1) {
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
		view.layout(0, 0, width, height);
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
		return heard;
	}

	@Test
	public void dragReportsLockAndTheTurnedAngle() {
		// from straight right of the centre to straight below it: a quarter turn
		List<String> heard = drag(400, 400, 399, 200, 200, 399);
		assertEquals(3, heard.size());
		assertEquals("lock true", heard.get(0));
		assertEquals("turn 0 90", heard.get(1));
		assertEquals("lock false", heard.get(2));
	}

	/** On a dial taller than wide (a phone held upright), an eighth of a turn right of the centre reports 45 degrees. */
	@Test
	public void dragOnATallDialReportsTheAngleTurned() {
		// centre (200, 350): from 140 px right of it to 140 px right and 140 px below it
		assertEquals("turn 0 45", drag(400, 700, 340, 350, 340, 490).get(1));
	}

	/** The wealth-direction screen opens with its dial and pointer drawn; picking 财神 shows its panel. */
	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void wealthDirectionScreenDrawsTheCompass() {
		com.nd.yuanweather.activity.tools.UIWealthyDirectionAty screen = org.robolectric.Robolectric
				.buildActivity(com.nd.yuanweather.activity.tools.UIWealthyDirectionAty.class).setup().visible().get();
		CompassView compass = (CompassView) screen.findViewById(com.nd.yuanweather.R.id.compassView);
		// a quarter turn by hand takes the direction's mark away from the pointer at the bottom
		int w = compass.getWidth(), h = compass.getHeight();
		long t = SystemClock.uptimeMillis();
		compass.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 1, h / 2, 0));
		compass.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, w / 2, h - 1, 0));
		compass.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, w / 2, h - 1, 0));
		android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(compass.getWidth(), compass.getHeight(),
				android.graphics.Bitmap.Config.ARGB_8888);
		compass.draw(new android.graphics.Canvas(picture));
		int pointer = 0;
		for (int y = 0; y < picture.getHeight(); y++) {
			for (int x = 0; x < picture.getWidth(); x++) {
				int c = picture.getPixel(x, y);
				pointer += android.graphics.Color.red(c) > 180 && android.graphics.Color.green(c) < 90 ? 1 : 0;
			}
		}
		org.junit.Assert.assertTrue(pointer > 100);
		screen.findViewById(com.nd.yuanweather.R.id.caishenRadio).performClick();
		org.junit.Assert.assertEquals(View.VISIBLE, screen.findViewById(com.nd.yuanweather.R.id.panelView).getVisibility());
	}
}
