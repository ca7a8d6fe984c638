/*
 * Leaves one stored city with refreshed weather and a signed-in account, then opens the scenes
 * page and waits for the current topic's banner to show its title. It then taps the hot button,
 * the topic entry and the post bar in turn, checking after each tap which activity was started.
 * The SceneRun rule starts the replacement servers before the test and stops them after. Started
 * intents are taken off the shadow's queue in order, so each assertion reads the intent from the
 * tap just before it.
 */
package com.nd.yuanweather.scenelib.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.nd.yuanweather.R;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.scenelib.SceneRun;
import com.nd.yuanweather.scenelib.activity.topic.SceneCurTopicActivity;
import com.ralrazo.CommData.CityInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The scenes page: its post bar, hot button and the current topic's banner are on the screen and open their screens. */
@RunWith(RobolectricTestRunner.class)
public class SceneFragmentTest {
	@Rule
	public final SceneRun run = new SceneRun();

	@Test
	public void thePostBarHotButtonAndTopicBannerOpenTheirScreens() throws Exception {
		CityInfo city = new CityInfo();
		city.setName("\u6210\u90fd");
		city.setCode("101270101");
		// the city store and the weather cache are process-wide: the page's city is this one alone
		com.nd.yuanweather.activity.CityManagerRefreshTest.clearCities(run.context);
		WeatherBackgroundManager.getInstance(run.context).getCalendarSource().saveCity(run.context, city, true);
		WeatherBackgroundManager.getInstance(run.context).refreshCityWeather(run.context, true);
		run.signIn("maple.leaf");
		SceneActivity page = Robolectric.buildActivity(SceneActivity.class).setup().get();
		// Polls for up to 30 s, idling the main looper, until a view with this id under the decor
		// shows the text; the taps come only after the page has loaded.
		SceneRun.await(page, page.getWindow().getDecorView(), R.id.tv_topic_name, "The sky today");
		ShadowActivity shadow = shadowOf(page);

		// SceneRun.tap fails first if the view is hidden or has no size.
		SceneRun.tap(page.findViewById(R.id.btn_hot));
		assertEquals(SceneHotActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		SceneRun.tap(page.findViewById(R.id.btn_entry_to_topic));
		assertEquals(SceneCurTopicActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		SceneRun.tap(page.findViewById(R.id.post_view_ll));
		assertEquals(FakePostDlgActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}
}
