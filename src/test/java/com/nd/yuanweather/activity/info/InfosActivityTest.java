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

/** The news feed: a tab a news type of the server's feed; an item opens its page. */
@RunWith(RobolectricTestRunner.class)
public class InfosActivityTest {

	@Rule
	public final ServerRun servers = new ServerRun(SceneModule::install);

	@Before
	public void online() {
		com.nd.yuanweather.activity.weather.StartTest.online();
	}

	@Test
	public void showsATabForEachNewsType() throws Exception {
		InfosActivity activity = Robolectric.buildActivity(InfosActivity.class).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.infos_pager);
		ServerRun.until(() -> pager.getAdapter().getCount() > 0);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("weather", pager.getAdapter().getPageTitle(0).toString());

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
