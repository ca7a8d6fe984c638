/*
 * Walks the divination flow screen by screen against a local server that has the calendar module
 * installed, from the fortune centre to the unpaid result. Robolectric does not launch activities,
 * so each click's started intent is popped and the next screen is built from it. On the input
 * screen the test picks a birth year by dragging the year wheel, types and confirms a name, then
 * holds the dial. It then polls for the result intent and checks its parcels, the locked pay view
 * and the price it loads. The server starts before the try, so the finally block stops only a
 * server that exists.
 */
package com.nd.yuanweather.activity.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.fortune.FortuneCenterActivity;
import com.nd.yuanweather.activity.weather.StartTest;
import com.ralrazo.CommData.DivineInfo;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.CalendarModule;
import server.ReplacementServer;

/**
 * Job 15, divination: from the fortune centre's divination entry a matter is chosen, a held press on the
 * dial asks the server for the asker's name and chosen birth year, and the result opens with its reading locked
 * behind the pay button (unpaid) at a reading's price.
 */
@RunWith(RobolectricTestRunner.class)
public class DivinationFlowTest {

	/**
	 * Sends one single-pointer event at the view's centre, offset by its on-screen location. The
	 * caller passes the same downTime to a DOWN and its matching UP, so the view reads both as one
	 * press.
	 */
	private static void touch(View button, int action, long downTime) {
		int[] at = new int[2];
		button.getLocationOnScreen(at);
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
				at[0] + button.getWidth() / 2f, at[1] + button.getHeight() / 2f, 0);
		button.dispatchTouchEvent(event);
		// The event came from the shared pool through obtain, so it is handed back once it has
		// been dispatched.
		event.recycle();
	}

	/**
	 * Searches depth-first in child order and returns the first ListView it meets; the view passed
	 * in counts, so a ListView root returns itself.
	 */
	private static ListView firstList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				ListView found = firstList(((android.view.ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		// Reached for a leaf that is not a ListView, or for a group with none below it.
		return null;
	}

	@Test
	public void aHeldPressDivinesAndTheReadingStaysLocked() throws Exception {
		StartTest.online();
		ReplacementServer server = ReplacementServer.start();
		try {
			CalendarModule.install(server);
			// setup() takes the screen through create, start and resume, so its views exist before
			// the click.
			FortuneCenterActivity centre = Robolectric.buildActivity(FortuneCenterActivity.class).setup().get();
			centre.findViewById(R.id.mh_container).performClick();
			Intent menuIntent = shadowOf(centre).getNextStartedActivity();
			assertEquals(DivineMenuAty.class.getName(), menuIntent.getComponent().getClassName());
			DivineMenuAty menu = Robolectric.buildActivity(DivineMenuAty.class, menuIntent).setup().get();
			ListView matters = firstList(menu.getWindow().getDecorView());
			// A null view with position 0 and id 0 chooses the first matter in the list.
			matters.performItemClick(null, 0, 0);
			Intent inputIntent = shadowOf(menu).getNextStartedActivity();
			assertEquals(DivineInputAty.class.getName(), inputIntent.getComponent().getClassName());

			final DivineInputAty input = Robolectric.buildActivity(DivineInputAty.class, inputIntent).setup().get();
			View guide = input.findViewById(R.id.tips1);
			if (guide != null) {
				((View) guide.getParent()).performClick(); // the first use's guide
			}
			// the asker's birth year: a tap opens the year wheel, a drag turns it back, OK takes the year
			android.widget.TextView birth = (android.widget.TextView) input.findViewById(R.id.tools_birth_spinner);
			com.nd.yuanweather.scenelib.SceneRun.tap(birth);
			// Runs the tasks the tap posted, so the year popup is showing before its wheel is
			// looked up.
			shadowOf(Looper.getMainLooper()).idle();
			thirdParty.WheelView.WheelView wheel = (thirdParty.WheelView.WheelView) input.birthPicker.getContentView().findViewById(R.id.wheel_picker_year);
			// The wheel must be laid out with a height, otherwise the drag below would carry no
			// distance.
			assertTrue(input.birthPicker.isShowing() && wheel.isShown() && wheel.getHeight() > 0);
			// Each of the ten moves goes 20 ms later and 4% of the wheel's height lower, and the
			// UP lands at 220 ms at 40% of the height. A downward drag turns the wheel back to
			// earlier years.
			long t = SystemClock.uptimeMillis();
			float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			for (int i = 1; i <= 10; i++) {
				wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + wheel.getHeight() * 0.04f * i, 0));
			}
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + wheel.getHeight() * 0.4f, 0));
			// Wheel item 0 is 1900, so item 87 would give 1987; the range check holds only if the
			// drag left the wheel below 1988 and past its first item.
			int year = 1900 + wheel.getCurrentItem();
			assertTrue(String.valueOf(year), year > 1900 && year < 1988);
			com.nd.yuanweather.scenelib.SceneRun.tap(input.birthPicker.getContentView().findViewById(R.id.ok_button));
			assertEquals(String.valueOf(year), birth.getText().toString());
			// the asker's name in the input panel, confirmed
			((android.widget.EditText) input.findViewById(R.id.tools_name_edit)).setText("李雷");
			input.findViewById(R.id.btn_input_ok).performClick();
			// Advances the looper clock by 600 ms so the confirmed panel settles before the dial
			// is measured.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
			View dial = input.findViewById(R.id.tools_divine_button);
			assertTrue(dial.getWidth() > 0);
			// For the hold, the test sleeps 1100 ms of real time and advances the looper by 1100
			// ms, so both clocks pass the hold before the UP is sent with the same downTime.
			long down = SystemClock.uptimeMillis();
			touch(dial, MotionEvent.ACTION_DOWN, down);
			Thread.sleep(1100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
			touch(dial, MotionEvent.ACTION_UP, down);

			Intent result = null;
			// Polls up to 200 times, each time with 50 ms of real sleep and 100 ms of looper time.
			// peek leaves the queue as it is, and only a started intent for the result screen is
			// taken from it.
			for (int i = 0; i < 200 && result == null; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Intent next = shadowOf(input).peekNextStartedActivity();
				if (next != null && DivineResultAty.class.getName().equals(next.getComponent().getClassName())) {
					result = shadowOf(input).getNextStartedActivity();
				}
			}
			assertNotNull(result);
			DivineInfo reading = (DivineInfo) result.getParcelableExtra("result_data");
			assertTrue(reading.sGuaName, reading.sGuaName != null && reading.sGuaName.length() > 0);
			// 0 is the unpaid state, which is what keeps the reading behind the pay button.
			assertEquals(0, reading.isPay);
			// The person parcel must carry the year that the wheel produced.
			assertEquals(year, ((com.ralrazo.CommData.DivinePersonInfo) result.getParcelableExtra("result_person")).dateInfo.year);

			DivineResultAty shown = Robolectric.buildActivity(DivineResultAty.class, result).setup().get();
			assertEquals(View.VISIBLE, shown.findViewById(R.id.pay_for_see).getVisibility());
			String texts = StartTest.visibleTexts(shown.getWindow().getDecorView()).toString();
			assertTrue(texts, texts.contains(reading.sGuaName) && texts.contains("李雷"));
			// the price of a reading, once the server answers the app's rule id
			View pay = shown.findViewById(R.id.pay_for_see);
			// Waits until the pay view's private loadTask, read through reflection, has finished,
			// so the price text has been filled in.
			com.nd.yuanweather.ServerRun.until(() -> ((android.os.AsyncTask<?, ?, ?>) org.robolectric.util.ReflectionHelpers.getField(pay, "loadTask"))
					.getStatus() == android.os.AsyncTask.Status.FINISHED);
			texts = StartTest.visibleTexts(pay).toString();
			assertTrue(texts, texts.contains("￥6.00"));
		} finally {
			server.stop();
		}
	}
}
