/*
 * Places the week and month calendar widgets through Robolectric's widget shadow and reads the
 * views it inflates from their RemoteViews, polling the main looper until the provider's update
 * has filled the month title. The month test also checks the weekday heads and the first row. It
 * then opens the configure screen with the widget's id, picks a style and waits for the placed
 * widget to redraw in that style. Both tests build the expected month text from
 * Calendar.getInstance(), so they compare against the clock at run time.
 */
package com.nd.yuanweather.appwidget.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.appwidget.ProviderWidgetManager;
import com.nd.yuanweather.appwidget.helper.WidgetActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Calendar;

/** The calendar widgets: placed, they draw the current week / month; the configure screen stores the chosen style, which the placed widget takes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProviderWidgetManager.class)
public class CalendarWidgetTest {
	/**
	 * Polls up to 200 times, 50 ms apart (about ten seconds), idling the main looper each round so
	 * that queued widget updates are applied, and stops at the first non-empty month text. If none
	 * came it returns an empty string, and the caller's assertEquals then fails showing both
	 * values.
	 */
	private static String monthText(ShadowAppWidgetManager widgets, int id) throws InterruptedException {
		String text = "";
		for (int i = 0; i < 200 && text.length() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			TextView month = (TextView) widgets.getViewFor(id).findViewById(R.id.widgetMonth);
			text = month.getText().toString();
		}
		return text;
	}

	@Test
	public void weekWidgetShowsThisMonthAndWeek() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int id = widgets.createWidget(WidgetCalendar_4x2.class, R.layout.widget_calendar);
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH counts January as 0, hence the + 1 to match the one-based month the
		// widget shows.
		assertEquals(now.get(Calendar.YEAR) + "." + (now.get(Calendar.MONTH) + 1), monthText(widgets, id));
		TextView weeks = (TextView) widgets.getViewFor(id).findViewById(R.id.widgetWeeks);
		assertTrue(weeks.getText().toString().startsWith("第"));
	}

	@Test
	public void monthWidgetConfiguredWithAStyle() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int id = widgets.createWidget(WidgetCalendar_4x4.class, R.layout.widget_calendar_4x4);
		Calendar now = Calendar.getInstance();
		assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", monthText(widgets, id));
		// In its default style the month widget hides both the week-number text and the pad.
		assertEquals(View.GONE, widgets.getViewFor(id).findViewById(R.id.widgetWeeks).getVisibility());
		assertEquals(View.GONE, widgets.getViewFor(id).findViewById(R.id.pad).getVisibility());
		// the weekday heads shown read one week, and the 1st of the month sits under its own weekday
		android.view.ViewGroup header = widgets.getViewFor(id).findViewById(R.id.calendar_header);
		StringBuilder heads = new StringBuilder();
		for (int i = 0; i < header.getChildCount(); i++) {
			if (header.getChildAt(i).getVisibility() == View.VISIBLE) {
				heads.append(((TextView) header.getChildAt(i)).getText());
			}
		}
		// Each visible head is one character, so a length of seven means exactly one week of heads
		// is shown.
		assertEquals(7, heads.length());
		// Stays -1 if no first-row cell reads 1, and charAt(-1) below then throws rather than
		// passing.
		int column = -1;
		for (int c = 0; c < 7; c++) {
			// Cells day0 to day6 form the first row and are looked up by resource name.
			TextView day = widgets.getViewFor(id).findViewById(app.getResources().getIdentifier("day" + c, "id", app.getPackageName()));
			column = "1".equals(day.getText().toString()) ? c : column;
		}
		now.set(Calendar.DAY_OF_MONTH, 1);
		// Calendar.SUNDAY is 1, so DAY_OF_WEEK - 1 indexes a Sunday-first string; for a month that
		// starts on a Wednesday, DAY_OF_WEEK is 4 and the expected head is at index 3.
		assertEquals("日一二三四五六".charAt(now.get(Calendar.DAY_OF_WEEK) - 1), heads.charAt(column));

		Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
		configure.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		// setup() takes the activity through create, start and resume, with the configure intent
		// carrying the placed widget's id.
		ActivityController<WidgetCalendarConfigure> screen = Robolectric.buildActivity(WidgetCalendarConfigure.class, configure).setup();
		screen.get().findViewById(R.id.cellStyle3).performClick();
		// The click alone must store the style, report RESULT_OK with the same widget id, and
		// finish the screen.
		assertEquals(3, WidgetActions.getWidgetPrefs(app, "widgetSetting").getInt("widget_calendar_style", 0));
		assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
		assertEquals(id, shadowOf(screen.get()).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertTrue(screen.get().isFinishing());
		// the placed widget redraws in the chosen style: style 3 shows the dark pad that style 2 hides
		int pad = View.GONE;
		for (int i = 0; i < 200 && pad != View.VISIBLE; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			pad = widgets.getViewFor(id).findViewById(R.id.pad).getVisibility();
		}
		assertEquals(View.VISIBLE, pad);
	}
}
