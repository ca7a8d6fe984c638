package com.nd.yuanweather.business.almanac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nd.yuanweather.business.model.NewsItem;
import com.nd.yuanweather.business.model.NewsType;
import com.nd.yuanweather.config.ServerSetting;
import com.ralrazo.error.ParamException;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import server.ReplacementServer;
import server.SceneModule;

/** The news feed through ConsultService, with its first pages and types kept in the HTTP file cache. */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedCacheTest {
	@Test
	public void pagesComeFromTheServerAndTheFirstStaysCached() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			ReflectionHelpers.setField(info, "mTypeName", "WIFI");
		}
		NewsRepository news = new NewsRepository(context);
		ReplacementServer server = ReplacementServer.start();
		SceneModule.install(server);
		try {
			NewsType[] types = news.getNewsTypes();
			assertEquals(2, types.length);
			ArrayList<NewsItem> first = news.getNewsList(types[0].id, 0, 3);
			assertEquals(3, first.size());
			// the next page starts below the last item's time
			ArrayList<NewsItem> next = news.getNewsList(types[0].id, first.get(2).create_time, 3);
			assertEquals(2, next.size());
			assertEquals(types[0].id, next.get(0).type_id);
		} finally {
			String base = ServerSetting.base();
			server.stop();
			// the setting still points at this machine, where nothing answers now
			System.setProperty(ServerSetting.PROPERTY, base);
		}
		try {
			// with the server gone the types come from the cache, and so does the first page
			assertEquals(2, news.getNewsTypes().length);
			assertEquals(3, news.getCachedNewsByType(1).size());
			assertNull(news.getCachedNewsByType(2));
			try {
				news.getNewsList(1, 0, 3);
				fail("a failed download throws");
			} catch (ParamException expected) {
			}
		} finally {
			System.clearProperty(ServerSetting.PROPERTY);
		}
	}
}
