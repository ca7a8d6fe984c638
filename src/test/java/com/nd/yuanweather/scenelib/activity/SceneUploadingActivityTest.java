package com.nd.yuanweather.scenelib.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.nd.yuanweather.CalendarApp;
import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.cache.UploadingTable;
import com.nd.yuanweather.scenelib.model.SceneWeatherPost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Pending uploads: the posts left in the uploading table are listed; a long tap drops one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CalendarApp.class)
public class SceneUploadingActivityTest {

	private static SceneWeatherPost pending(String guid, long time) {
		SceneWeatherPost post = new SceneWeatherPost();
		post.cityId = guid;
		post.description = "rain at " + guid;
		post.cityCode = "101010100";
		post.weatherTime = time;
		return post;
	}

	@Test
	public void listsThePendingPostsNewestFirstAndDropsOneOnLongTap() {
		// the scene database is a singleton that outlives a test: open it afresh in this test's files
		org.robolectric.util.ReflectionHelpers.setStaticField(com.nd.yuanweather.scenelib.cache.SceneDatabase.class, "instance", null);
		// posts an earlier test left uploading (held by the scene manager) are left out of the list
		com.nd.yuanweather.scenelib.state.SceneManager.getInstance().getComments().clear();
		assertEquals(0, UploadingTable.insert(pending("g1", 1000L)));
		assertEquals(0, UploadingTable.insert(pending("g2", 2000L)));

		SceneUploadingActivity activity = Robolectric.buildActivity(SceneUploadingActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.uploading_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("g2", ((SceneWeatherPost) list.getAdapter().getItem(0)).cityId);

		activity.onItemLongClick(list, null, 0, 0);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("g1", ((SceneWeatherPost) list.getAdapter().getItem(0)).cityId);
	}
}
