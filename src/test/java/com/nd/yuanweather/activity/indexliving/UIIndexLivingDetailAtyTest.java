/*
 * Checks the PM2.5 detail screen twice: once from a hand-built index with two sources, and once
 * from the weather page fed by a ReplacementServer. The detail screen's views are reached by
 * position inside its content layout. There, the first child holds a pager of per-source readings
 * followed by the hint text, which follows the pager's current page. The second test seeds a saved
 * city and its weather through the app's managers before building the main screen, then follows
 * the PM panel's tap into the detail screen.
 */
package com.nd.yuanweather.activity.indexliving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.yuanweather.R;
import com.ralrazo.CommData.PMIndex;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ReplacementServer;
import server.WeatherModule;

/** PM2.5 detail: a page per source, opened on the asked one; swiping shows the other source's hint. */
@RunWith(RobolectricTestRunner.class)
public class UIIndexLivingDetailAtyTest {

	@Before
	public void online() {
		com.nd.yuanweather.activity.weather.StartTest.online();
	}

	@Test
	public void swipingBetweenSourcesShowsEachHint() {
		PMIndex pm = new PMIndex();
		// The index has two sources, us and gov, each with its own aqi, level, colour, hint and
		// PM2.5 figure.
		pm.setJsonString("{\"sysdate\":\"2030-05-20 08:00\",\"us\":{\"source\":\"美领馆\",\"aqi\":\"120\",\"level\":3,\"color\":\"FFFF9900\",\"hint\":\"轻度污染\",\"pm25\":\"88\"},"
				+ "\"gov\":{\"source\":\"国控点\",\"aqi\":\"80\",\"level\":2,\"color\":\"FFFFFF00\",\"hint\":\"良\",\"pm25\":\"55\"}}");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UIIndexLivingDetailAty.class)
				.putExtra("pmIndex", pm).putExtra("cityName", "厦门").putExtra("indexPager", 1);
		UIIndexLivingDetailAty activity = Robolectric.buildActivity(UIIndexLivingDetailAty.class, intent).setup().get();

		// Child 0 of the content layout is the PM view; inside it, child 1 is the pager and child
		// 2 the hint.
		LinearLayout pmView = (LinearLayout) ((LinearLayout) activity.findViewById(R.id.contentLayout)).getChildAt(0);
		ViewPager pager = (ViewPager) pmView.getChildAt(1);
		TextView hint = (TextView) pmView.getChildAt(2);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("良", hint.getText().toString());

		// Changing the page updates the hint at once, without any looper idling.
		pager.setCurrentItem(0);
		assertEquals("轻度污染", hint.getText().toString());
	}

	/** Job 7 from the weather page: its PM2.5 panel opens the detail of the served figure. */
	@Test
	public void weatherPagesPmPanelOpensTheServedDetail() throws Exception {
		android.content.Context context = RuntimeEnvironment.getApplication();
		// The server is stopped in finally, so a failed assertion does not leave it running.
		ReplacementServer server = ReplacementServer.start();
		try {
			WeatherModule.install(server);
			com.nd.yuanweather.business.WeatherBackgroundManager manager = com.nd.yuanweather.business.WeatherBackgroundManager.getInstance(context);
			com.nd.yuanweather.activity.CityManagerRefreshTest.clearCities(context); // singletons outlive a test
			com.ralrazo.CommData.CityInfo city = new com.ralrazo.CommData.CityInfo();
			city.setName("上海"); // a city with a consulate's station
			city.setCode("101020100");
			// saveCity returns the new city's id, and the weather fetch is stored under that id.
			int id = manager.getCalendarSource().saveCity(context, city, true);
			manager.getCityWeatherSource().fetchWeather(context, "101020100", id, true, new com.ralrazo.CommData.CityWeatherInfo());
			// Refreshing loads the saved city's weather, including its PM index, before the main
			// screen is built.
			manager.refreshCityWeather(context, true);

			com.nd.yuanweather.activity.MainActivity main = Robolectric.buildActivity(com.nd.yuanweather.activity.MainActivity.class).setup().get();
			// Idling runs the main screen's posted work so the PM panel is shown.
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
			android.view.View panel = main.getWindow().getDecorView().findViewById(R.id.pm_panel);
			assertEquals(android.view.View.VISIBLE, panel.getVisibility());
			panel.performClick();
			Intent detail = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
			assertEquals(UIIndexLivingDetailAty.class.getName(), detail.getComponent().getClassName());
			PMIndex served = (PMIndex) detail.getSerializableExtra("pmIndex");
			assertEquals(3, served.getSourceInfo()); // the consulate's reading and the government's
			// The panel's text is the hint of the consulate's reading.
			assertEquals(served.getUSSource().getHint(), ((TextView) main.getWindow().getDecorView().findViewById(R.id.pm_text)).getText().toString());

			UIIndexLivingDetailAty activity = Robolectric.buildActivity(UIIndexLivingDetailAty.class, detail).setup().get();
			LinearLayout pmView = (LinearLayout) ((LinearLayout) activity.findViewById(R.id.contentLayout)).getChildAt(0);
			ViewPager pager = (ViewPager) pmView.getChildAt(1);
			TextView hint = (TextView) pmView.getChildAt(2);
			assertEquals(0, pager.getCurrentItem()); // the consulate's page
			assertEquals(served.getUSSource().getHint(), hint.getText().toString());
			TextView reading = (TextView) pager.getChildAt(0);
			// Each page shows the grade and the PM2.5 figure separated by one space.
			assertEquals(served.getUSSource().getAirGrd() + " " + served.getUSSource().getPM25(), reading.getText().toString());
			// Checks that the reading is actually laid out, not only present with text.
			assertTrue("reading shown and sized", reading.isShown() && reading.getHeight() > 0 && reading.getWidth() > 0);
			pager.setCurrentItem(1);
			assertEquals(served.getGovSource().getHint(), hint.getText().toString());
			assertEquals(true, hint.getText().toString().startsWith("空气") || hint.getText().toString().endsWith("污染"));
			com.nd.yuanweather.ServerRun.settle(); // the weather page's loads end, and answer, within this test
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		} finally {
			server.stop();
		}
	}
}
