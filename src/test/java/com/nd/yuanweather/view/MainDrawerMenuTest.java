package com.nd.yuanweather.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.MainActivity;
import com.nd.yuanweather.activity.calendar.CalendarFragment;
import com.nd.yuanweather.activity.huangli.HuangliFragment;
import com.nd.yuanweather.activity.weather.WeatherHomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main shell's drawer: weather first, then the almanac and calendar pages from their tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainDrawerMenuTest {

	@Test
	public void tabsSwitchThePages() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		MainDrawerMenu menu = (MainDrawerMenu) activity.findViewById(R.id.root_menu);
		assertTrue(menu.getCurrentFragment() instanceof WeatherHomeFragment);

		menu.performTabClick(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(menu.getCurrentFragment() instanceof HuangliFragment);

		menu.performTabClick(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(menu.getCurrentFragment() instanceof CalendarFragment);
	}
}
