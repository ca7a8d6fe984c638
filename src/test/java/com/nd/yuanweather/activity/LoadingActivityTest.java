package com.nd.yuanweather.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.nd.yuanweather.activity.setting.HelpInfoActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The first start: the splash shows the help pages, and when they are closed the main screen follows. */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

	private static Intent nextStarted(ShadowActivity shadow) throws Exception {
		for (int i = 0; i < 100 && shadow.peekNextStartedActivity() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		return shadow.getNextStartedActivity();
	}

	@Test
	public void helpPagesFirstThenTheMainScreen() throws Exception {
		LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(splash);

		Intent help = nextStarted(shadow);
		assertEquals(HelpInfoActivity.class.getName(), help.getComponent().getClassName());

		shadow.receiveResult(help, Activity.RESULT_OK, null);
		Intent main = nextStarted(shadow);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
	}
}
