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

/** The news feed: a tab a news type of the server's feed. */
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
	}
}
