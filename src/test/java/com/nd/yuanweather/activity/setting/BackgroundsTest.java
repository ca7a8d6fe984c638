package com.nd.yuanweather.activity.setting;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.ServerRun;
import com.ralrazo.CommData.BkItemInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.WeatherModule;

/** Backgrounds: the online tab lists the backgrounds published to the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundsTest {
	@Rule
	public final ServerRun servers = new ServerRun(WeatherModule::install);

	@Test
	public void theOnlineTabListsThePublishedBackgrounds() throws Exception {
		servers.publish(WeatherModule.HOST, "/app/backgrounds", "{\"name\":\"lake.jpg\",\"title\":\"湖光\",\"url\":\"http://cdn.example/bk/lake.jpg\",\"author\":\"a\",\"count\":3}");
		servers.publish(WeatherModule.HOST, "/app/backgrounds", "{\"name\":\"snow.jpg\",\"title\":\"雪山\",\"url\":\"http://cdn.example/bk/snow.jpg\",\"author\":\"b\",\"count\":5}");

		SetCalendarBkActivity activity = Robolectric.buildActivity(SetCalendarBkActivity.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.listViewSkin);
		ServerRun.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 2);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("湖光", ((BkItemInfo) grid.getAdapter().getItem(0)).getSkinName());
		assertEquals("http://cdn.example/bk/snow.jpg", ((BkItemInfo) grid.getAdapter().getItem(1)).getM_strPath());
	}
}
