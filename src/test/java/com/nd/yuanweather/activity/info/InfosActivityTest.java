package com.nd.yuanweather.activity.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.nd.yuanweather.R;

import com.nd.yuanweather.CalendarApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.ReplacementServer;
import server.SceneModule;

/** The news feed: a tab a news type of the server's feed. */
@RunWith(RobolectricTestRunner.class)

public class InfosActivityTest {

	@Before
	public void online() {
		android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
				android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED);
		org.robolectric.util.ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(wifi);
		org.robolectric.Shadows.shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, wifi);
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
