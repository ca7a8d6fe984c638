/*
 * Checks that a tip group and a tip posted to the local replacement server come up as a popup
 * window over the main screen. The test seeds the server through HTTP POSTs, stores a run count of
 * 4, builds the main activity, and then polls the main looper until Robolectric records a popup.
 * It then checks the popup's text, that the tips-due check now answers false, and which activity
 * the popup's settings button starts. The server is stopped in a finally block whether or not an
 * assertion fails.
 */
package com.nd.yuanweather.activity.weather;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.PopupWindow;

import com.nd.calendar.common.ConfigHelper;
import com.nd.yuanweather.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import server.ReplacementServer;
import server.WeatherModule;

/** A tip published to the server pops up over the weather page a few seconds after start. */
@RunWith(RobolectricTestRunner.class)
public class PopTipsTest {

	/**
	 * Runs before each test so that connectivity checks in the app see an active Wi-Fi network.
	 */
	@Before
	public void online() {
		com.nd.yuanweather.activity.weather.StartTest.online();
	}

	private static void post(ReplacementServer server, String list, JSONObject item) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + WeatherModule.HOST + "/app/" + list)
				.openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(item.toString().getBytes("UTF-8"));
		out.close();
		// Reading the response code makes HttpURLConnection send the buffered body and wait for
		// the reply, so the item is stored before the test goes on. The code itself is not checked
		// here.
		c.getResponseCode();
	}

	/**
	 * Depth-first search for a TextView whose whole text equals the given string exactly. A
	 * partial match does not count.
	 */
	private static boolean holds(android.view.View view, String text) {
		if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
			return true;
		}
		// The instanceof test sits in the loop condition, so a view that is not a group skips the
		// loop and the method returns false.
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			if (holds(((android.view.ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void publishedTipPopsUpOverTheWeatherPage() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ReplacementServer server = ReplacementServer.start();
		try {
			WeatherModule.install(server);
			// The tip posted next names group 7, which links it to this group.
			post(server, "tipgroups", new JSONObject().put("id", 7).put("name", "生活").put("show", true));
			post(server, "tips", new JSONObject().put("id", 101).put("group", 7).put("type", "web").put("name", "带伞")
					.put("content", "明天有雨，出门带伞").put("img", "").put("url", "").put("begin", "2020-01-01").put("end", "2099-01-01"));
			ConfigHelper prefs = ConfigHelper.getInstance(context);
			// The run count is written and committed before the activity is built, so the activity
			// reads the stored value when it starts.
			prefs.putInt("run_count", 4);
			prefs.commit();

			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			PopupWindow shown = null;
			// Allows up to 100 rounds of a 100 ms sleep followed by an idle of the main looper,
			// which is about 10 seconds in all. The sleep gives other threads time to run, and the
			// idle runs what they posted back.
			for (int i = 0; i < 100 && shown == null; i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
				shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			}
			assertNotNull(shown);
			assertTrue(shown.isShowing());
			assertTrue(holds(shown.getContentView(), "明天有雨，出门带伞"));
			// Once the tip has been shown, the helper no longer reports tips as due for this
			// activity.
			assertTrue(!com.nd.yuanweather.event.PopTipsHelper.isTipsDue(activity));
			// its settings button opens the tip-group settings
			shown.getContentView().findViewById(com.nd.yuanweather.R.id.pop_tips_setting).performClick();
			assertTrue(shadowOf(activity).getNextStartedActivity().getComponent().getClassName()
					.equals(com.nd.yuanweather.activity.tips.UIPopTipsConfigAty.class.getName()));
		} finally {
			// Stopping the server in finally frees its port even when an assertion above fails.
			server.stop();
		}
	}
}
