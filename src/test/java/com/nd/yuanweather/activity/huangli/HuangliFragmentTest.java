package com.nd.yuanweather.activity.huangli;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.nd.yuanweather.R;

import java.util.Calendar;

import com.nd.yuanweather.CalendarApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The almanac of a day: today's page is filled off the main thread and titled with its year and month. */
@RunWith(RobolectricTestRunner.class)

public class HuangliFragmentTest {

	@Before
	public void online() {
		android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
				android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED);
		org.robolectric.util.ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(wifi);
		org.robolectric.Shadows.shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, wifi);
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
