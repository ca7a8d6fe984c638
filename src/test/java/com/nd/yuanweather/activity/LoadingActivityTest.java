/*
 * The splash screen's first start is followed through its started activities: the help screen
 * comes first, and once its result comes back the main activity is started. StartTest.nextStarted
 * is used to read each next started intent from the splash's shadow.
 */
package com.nd.yuanweather.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.nd.yuanweather.activity.setting.HelpInfoActivity;
import com.nd.yuanweather.activity.weather.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The first start: the splash shows the help pages, and when they are closed the main screen follows. */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

	@Test
	public void helpPagesFirstThenTheMainScreen() throws Exception {
		LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(splash);

		Intent help = StartTest.nextStarted(shadow);
		assertEquals(HelpInfoActivity.class.getName(), help.getComponent().getClassName());

		// Hands the splash a RESULT_OK with no data for the help intent, as if the help pages had
		// just been closed.
		shadow.receiveResult(help, Activity.RESULT_OK, null);
		Intent main = StartTest.nextStarted(shadow);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
	}
}
