/*
 * Checks the fortune centre against the weather and fortune server modules, with the default zone
 * set to GMT+8 around each test. A birth profile is saved under the account manager's current uid
 * before the activity starts. The test polls the main looper until the description shows today's
 * fortune, then checks which screen each of three entries starts.
 */
package com.nd.yuanweather.activity.fortune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.ServerRun;
import com.nd.yuanweather.activity.tools.NameTestAty;
import com.nd.yuanweather.activity.tools.UIHLiShenXiaoAty;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.DayFortuneTest;
import com.ralrazo.CommData.fortune.PeopleParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

import server.FortuneModule;
import server.WeatherModule;

/** The fortune centre tab: today's fortune of the stored birth profile from the server, and the tool entries. */
@RunWith(RobolectricTestRunner.class)
public class FortuneCenterTest {
	/**
	 * The ServerRun rule installs both modules before each test and brings them down after it.
	 */
	@Rule
	public final ServerRun servers = new ServerRun(WeatherModule::install, FortuneModule::install);
	/**
	 * Holds the JVM-wide default zone so stop() can put it back for later tests.
	 */
	private TimeZone zone;

	@Before
	public void start() throws Exception {
		// the device's days are the server's (China time)
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
	}

	@After
	public void stop() {
		// Restoring here keeps GMT+8 from leaking into later tests in the same JVM.
		TimeZone.setDefault(zone);
	}

	@Test
	public void theTabShowsTodaysFortuneOfTheStoredProfile() {
		Context context = RuntimeEnvironment.getApplication();
		PeopleParam people = DayFortuneTest.person("李四", "女", 1988, 8, 8, 9, "巳");
		// The profile is tied to whatever uid the account manager reports now, so it is found
		// under that same uid.
		people.lUid = AccountManager.getInstance(context).getValidUid();
		// A failed save stops the test here, before the screen is opened.
		assertTrue(WeatherBackgroundManager.getInstance(context).getFortuneService().savePeople(context, people));

		FortuneCenterActivity activity = Robolectric.buildActivity(FortuneCenterActivity.class).setup().get();
		TextView desc = (TextView) activity.findViewById(R.id.lk_desc);
		// the fortune is fetched on the background scheduler and shown on the main thread
		long end = System.currentTimeMillis() + 10000;
		// Idles first, then sleeps 50 ms through sleep(), so the loop gives up about 10 s after it
		// starts; the short-circuit skips the sleep once the text has arrived.
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (!desc.getText().toString().startsWith("今日运势") && sleep() < end);
		// The message carries the text actually shown when the wait timed out.
		assertTrue(desc.getText().toString(), desc.getText().toString().startsWith("今日运势"));

		activity.findViewById(R.id.xm_container).performClick();
		// Each entry is checked only by the class of the activity it starts; the started
		// activities are never built.
		assertEquals(NameTestAty.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// the fortune block opens my fortune pages (the profile is stored); the zodiac entry its signs
		activity.findViewById(R.id.block_lk).performClick();
		assertEquals(UIFortuneMainAty.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.sx_container).performClick();
		assertEquals(UIHLiShenXiaoAty.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Returns the time after sleeping so it fits in a loop condition. An interrupt is swallowed,
	 * and the loop just checks again.
	 */
	private static long sleep() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
		}
		return System.currentTimeMillis();
	}
}
