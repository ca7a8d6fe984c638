/*
 * Loads the past-topics list from the scene server, clicks its first topic and follows the started
 * intent into the past-topic screen. The list is read only after its loading flag clears, and the
 * opened screen is built from the same intent, so it reads the topic parcel the list put there.
 */
package com.nd.yuanweather.scenelib.activity.topic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nd.yuanweather.CalendarApp;
import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.SceneRun;
import com.nd.yuanweather.scenelib.model.SceneTopic;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Topics: the past topics list from the scene server, and one past topic opened from it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CalendarApp.class)
public class SceneHistoryTopicListAtyTest {
	@Rule
	public final SceneRun run = new SceneRun();

	@Test
	public void listsThePastTopicsAndOpensOne() throws Exception {
		SceneHistoryTopicListAty list = Robolectric.buildActivity(SceneHistoryTopicListAty.class).setup().get();
		SceneRun.until(() -> !list.loading);
		assertEquals(1, list.adapter.getCount());
		assertEquals(View.GONE, list.emptyText.getVisibility());

		// Click positions count the header views, so getHeaderViewsCount() is the first topic's
		// row; no view is passed.
		list.onItemClick(list.listView, null, list.listView.getHeaderViewsCount(), 0);
		Intent opened = shadowOf(list).getNextStartedActivity();
		assertEquals(SceneHistoryTopicAty.class.getName(), opened.getComponent().getClassName());
		SceneTopic topic = opened.getParcelableExtra("topic");
		assertEquals("First snow", topic.name);

		SceneHistoryTopicAty past = Robolectric.buildActivity(SceneHistoryTopicAty.class, opened).setup().get();
		TextView dates = (TextView) past.headerView.findViewById(R.id.scene_topic_timestamp);
		// Only the length of the header's date text is checked, not its content.
		assertEquals(21, dates.getText().length());
	}
}
