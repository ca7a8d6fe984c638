package com.nd.yuanweather.activity.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.nd.yuanweather.R;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ReplacementServer;
import server.SceneModule;

/** The news feed: a tab a news type of the server's feed. */
@RunWith(RobolectricTestRunner.class)
public class InfosActivityTest {

	@Before
	public void online() {
		com.nd.yuanweather.activity.weather.StartTest.online();
	}

	@Test
	public void showsATabForEachNewsType() throws Exception {
		ReplacementServer server = ReplacementServer.start();
		try {
			SceneModule.install(server);
			InfosActivity activity = Robolectric.buildActivity(InfosActivity.class).setup().get();
			ViewPager pager = (ViewPager) activity.findViewById(R.id.infos_pager);
			for (int i = 0; i < 100 && pager.getAdapter().getCount() == 0; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals(2, pager.getAdapter().getCount());
			assertEquals("weather", pager.getAdapter().getPageTitle(0).toString());
		} finally {
			server.stop();
		}
	}
}
