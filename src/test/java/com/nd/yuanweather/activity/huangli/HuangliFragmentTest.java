package com.nd.yuanweather.activity.huangli;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.nd.yuanweather.R;

import java.util.Calendar;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The almanac of a day: today's page is filled off the main thread and titled with its year and month. */
@RunWith(RobolectricTestRunner.class)
public class HuangliFragmentTest {

	@Before
	public void online() {
		com.nd.yuanweather.activity.weather.StartTest.online();
	}

	@Test
	public void todaysAlmanacIsShown() throws Exception {
		HuangliActivity activity = Robolectric.buildActivity(HuangliActivity.class).setup().get();
		TextView title = (TextView) activity.getWindow().getDecorView().findViewById(R.id.title);
		Calendar now = Calendar.getInstance();
		String expected = now.get(Calendar.YEAR) + "." + (now.get(Calendar.MONTH) + 1);
		for (int i = 0; i < 100 && !expected.equals(title.getText().toString()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(expected, title.getText().toString());
	}
}
