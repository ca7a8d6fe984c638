/*
 * Builds the current-topic screen against the SceneRun rule's scene server and inspects its fields
 * after the first load. open waits until the activity's loading flag clears, so every assertion
 * reads the finished topic, adapter count, paging flag and empty view. One test posts six scenes
 * into topic 2 before opening; the other opens with none posted.
 */
package com.nd.yuanweather.scenelib.activity.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.weather.StartTest;
import com.nd.yuanweather.scenelib.SceneRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Topics: the current topic's screen loads the topic and the photos posted into it from the scene server. */
@RunWith(RobolectricTestRunner.class)
public class SceneCurTopicActivityTest {
	@Rule
	public final SceneRun run = new SceneRun();

	private SceneCurTopicActivity open() throws Exception {
		SceneCurTopicActivity activity = Robolectric.buildActivity(SceneCurTopicActivity.class).setup().get();
		// Without this wait the adapter could still be empty while the request is in flight.
		SceneRun.until(() -> !activity.loading);
		return activity;
	}

	@Test
	public void showsTheCurrentTopicWithItsPhotos() throws Exception {
		// six photo scenes posted into topic 2, as user 7
		String token = run.token(7);
		for (int i = 0; i < 6; i++) {
			run.post(token, "sky" + i, "sky " + i, "101010100", 2);
		}
		SceneCurTopicActivity activity = open();
		assertEquals("The sky today", activity.topic.name);
		assertEquals(6, activity.adapter.getItemCount());
		// Six photos leave canLoadMore true, whereas an empty result sets it false in the next
		// test.
		assertTrue(activity.canLoadMore);
		assertEquals(View.GONE, activity.emptyView.getVisibility());
		// the header tells the topic's description once
		SceneRun.idle(activity);
		// Counting occurrences in the list's visible texts catches a description that shows twice;
		// the window's texts become the failure message.
		assertEquals(StartTest.visibleTexts(activity.getWindow().getDecorView()).toString(), 1, java.util.Collections.frequency(StartTest.visibleTexts(activity.findViewById(R.id.list)), "Show the sky above you"));
	}

	@Test
	public void aTopicWithoutPhotosShowsTheEmptyTipAndStopsPaging() throws Exception {
		SceneCurTopicActivity activity = open();
		assertEquals(0, activity.adapter.getItemCount());
		assertFalse(activity.canLoadMore);
		assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
		assertEquals(run.context.getString(R.string.scene_topic_empty), activity.emptyView.getText().toString());
	}
}
