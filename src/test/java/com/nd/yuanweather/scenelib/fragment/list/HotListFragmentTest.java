package com.nd.yuanweather.scenelib.fragment.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.SceneRun;
import com.nd.yuanweather.scenelib.activity.SceneHotActivity;
import com.nd.yuanweather.scenelib.adapter.FeedAdapter;
import com.nd.yuanweather.scenelib.api.SceneApiClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Hot scenes: the hot screen lists the scenes of every city from the scene server, the most liked and
 * commented first; a tile's like count stands clear of the next tile's date.
 */
@RunWith(RobolectricTestRunner.class)
public class HotListFragmentTest {
	@Rule
	public final SceneRun run = new SceneRun();

	@Test
	public void listsTheMostLikedAndCommentedScenesFirst() throws Exception {
		String owner = run.token(7), fan = run.token(8), other = run.token(9);
		String quiet = run.post(owner, "q1", "snow", "101010100");
		String liked = run.post(owner, "l1", "snow", "101020100");
		String talked = run.post(owner, "t1", "snow", "101030100");
		SceneApiClient client = SceneApiClient.getInstance(run.context);
		StringBuilder out = new StringBuilder();
		assertEquals(0, client.setPhotoFavor(liked, "l1", fan, true, out));
		assertEquals(0, client.setPhotoFavor(liked, "l1", other, true, out));
		assertEquals(0, client.addPhotoComment(talked, "t1", "nice", null, 8, fan, out));

		SceneHotActivity activity = run.hot();
		FeedAdapter feed = SceneRun.feed(activity);
		assertEquals(3, feed.getItemCount());
		// two scenes a row
		assertEquals(2, feed.getCount());
		assertEquals(liked, feed.getItemAt(0).sceneId);
		assertEquals(talked, feed.getItemAt(1).sceneId);
		assertEquals(quiet, feed.getItemAt(2).sceneId);
		assertEquals(View.GONE, activity.findViewById(R.id.empty_text).getVisibility());
		// a tile names the city of its scene
		android.widget.ListView list = (android.widget.ListView) activity.findViewById(R.id.timelist);
		list.layout(0, 0, 480, 800);
		android.view.ViewGroup row = (android.view.ViewGroup) feed.getView(0, null, list);
		assertTrue(SceneRun.find(row, 0, "\u4e0a\u6d77") != null);
		// the first tile's like count stands apart from the date of the tile beside it
		row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		row.layout(0, 0, 480, row.getMeasuredHeight());
		View count = row.getChildAt(0).findViewById(R.id.feed_num);
		View nextDate = row.getChildAt(1).findViewById(R.id.feed_date);
		assertEquals("2", ((android.widget.TextView) count).getText().toString());
		assertTrue(row.getChildAt(0).getLeft() + count.getRight() + 4 <= row.getChildAt(1).getLeft() + nextDate.getLeft());
	}
}
