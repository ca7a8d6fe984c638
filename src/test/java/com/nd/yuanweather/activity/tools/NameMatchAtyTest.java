package com.nd.yuanweather.activity.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.ServerRun;
import com.nd.yuanweather.activity.weather.StartTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.CalendarModule;

/** A couple's name match: the two names typed and Match have the server read the pair; its reading opens in the match screen. */
@RunWith(RobolectricTestRunner.class)
public class NameMatchAtyTest {
	@Rule
	public final ServerRun servers = new ServerRun(CalendarModule::install);

	@Test
	public void twoNamesMatchedOpenWithTheServersReading() throws Exception {
		StartTest.online();
		NameMatchAty screen = Robolectric.buildActivity(NameMatchAty.class).setup().visible().get();
		((TextView) screen.findViewById(R.id.edit_name_male)).setText("杜文博");
		((TextView) screen.findViewById(R.id.edit_name_female)).setText("王晓雨");
		screen.findViewById(R.id.btn_match).performClick();
		Intent[] opened = new Intent[1];
		ConverterAndHolidayTest.waitUntil(() -> (opened[0] = shadowOf(screen).getNextStartedActivity()) != null);

		NameMatchAty result = Robolectric.buildActivity(NameMatchAty.class, opened[0]).setup().get();
		assertEquals("杜文博", ((TextView) result.findViewById(R.id.edit_name_male)).getText().toString());
		String reading = ((TextView) result.findViewById(R.id.text_match_result)).getText().toString();
		// the pair's rank and score, then what the server says of their zodiac signs
		assertTrue(reading, reading.matches("[上中下]等婚 \\(\\d+\\.\\d\\)\n生肖.+"));
	}
}
