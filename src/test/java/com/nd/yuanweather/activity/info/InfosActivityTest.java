package com.nd.yuanweather.activity.info;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import com.nd.yuanweather.R;
import com.nd.yuanweather.ServerRun;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.SceneModule;

/** The news feed: the weather page's card shows the newest news and opens the feed, a tab a news type of the server's feed; an item opens its page. */
@RunWith(RobolectricTestRunner.class)
public class InfosActivityTest {

	@Rule
	public final ServerRun servers = new ServerRun(SceneModule::install, server.WeatherModule::install);

	@Before
	public void online() {
		com.nd.yuanweather.activity.weather.StartTest.online();
	}

	@Test
	public void showsATabForEachNewsType() throws Exception {
		// the weather page of a saved city: its news card shows the feed's newest item, its title opens the feed
		android.content.Context app = RuntimeEnvironment.getApplication();
		com.nd.yuanweather.activity.CityManagerRefreshTest.clearCities(app); // singletons outlive a test
		com.ralrazo.CommData.CityInfo city = ServerRun.savedCity("上海", "101020100");
		new com.nd.yuanweather.business.almanac.WeatherIcons(app).fetchWeather(app, city.getCode(), city.getId(), true, new com.ralrazo.CommData.CityWeatherInfo());
		com.nd.yuanweather.business.WeatherBackgroundManager.getInstance(app).refreshCityWeather(app, true);
		com.nd.yuanweather.activity.MainActivity main = Robolectric.buildActivity(com.nd.yuanweather.activity.MainActivity.class).setup().get();
		android.view.View card = main.getWindow().getDecorView().findViewById(R.id.carousel_viewpager);
		ServerRun.until(() -> com.nd.yuanweather.activity.weather.StartTest.visibleTexts(card).contains("almanac news 5"));
		// a tap on a news of the card opens its page; the card's title opens the feed
		com.nd.yuanweather.scenelib.SceneRun.tap((android.view.View) com.nd.yuanweather.scenelib.SceneRun.find(card, 0, "almanac news 5").getParent());
		android.content.Intent detail = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(InfoDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("almanac news 5", ((com.nd.yuanweather.business.model.NewsItem) detail.getParcelableExtra("info")).title);
		com.nd.yuanweather.scenelib.SceneRun.tap(main.getWindow().getDecorView().findViewById(R.id.tv_weather_info_nav));
		android.content.Intent feed = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(InfosActivity.class.getName(), feed.getComponent().getClassName());
		ServerRun.settle();

		InfosActivity activity = Robolectric.buildActivity(InfosActivity.class, feed).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.infos_pager);
		ServerRun.until(() -> pager.getAdapter().getCount() > 0);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("weather", pager.getAdapter().getPageTitle(0).toString());
		// the tab strip shows each type's title, with its size, above the pages
		android.view.View tabs = activity.findViewById(R.id.inidicator);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		org.junit.Assert.assertTrue(tabs.isShown() && tabs.getHeight() > 0 && tabs.getBottom() <= pager.getTop());
		assertEquals(java.util.Arrays.asList("weather", "almanac"), com.nd.yuanweather.activity.weather.StartTest.visibleTexts(tabs));

		// a tap on a news item opens its page from the server
		android.widget.ListView list = (android.widget.ListView) pager.getChildAt(0).findViewById(R.id.infos_list_view);
		ServerRun.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		list.performItemClick(null, 1, 1);
		android.content.Intent open = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
		com.nd.yuanweather.activity.tools.UIElecSupplierWebviewAty web = Robolectric
				.buildActivity(com.nd.yuanweather.activity.tools.UIElecSupplierWebviewAty.class, open).setup().get();
		String url = org.robolectric.Shadows.shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
		java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		assertEquals(200, page.getResponseCode());
		String html = new String(page.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		org.junit.Assert.assertTrue(html, html.contains(open.getStringExtra("title")));
	}
}
