package com.nd.yuanweather.scenelib.activity.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nd.yuanweather.CalendarApp;
import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.model.SceneTopic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import server.ReplacementServer;
import server.SceneModule;

/** Topics: the past topics list from the scene server, and one past topic opened from it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CalendarApp.class)
public class SceneHistoryTopicListAtyTest {
	private ReplacementServer server;

	@Before
	public void setUp() throws Exception {
		server = ReplacementServer.start();
		SceneModule.install(server);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(cm).clearAllNetworks();
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void listsThePastTopicsAndOpensOne() throws Exception {
		SceneHistoryTopicListAty list = Robolectric.buildActivity(SceneHistoryTopicListAty.class).setup().get();
		for (int i = 0; i < 250 && list.loading; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(list.loading);
		assertEquals(1, list.adapter.getCount());
		assertEquals(View.GONE, list.emptyText.getVisibility());

		list.onItemClick(list.listView, null, list.listView.getHeaderViewsCount(), 0);
		Intent opened = shadowOf(list).getNextStartedActivity();
		assertEquals(SceneHistoryTopicAty.class.getName(), opened.getComponent().getClassName());
		SceneTopic topic = opened.getParcelableExtra("topic");
		assertEquals("First snow", topic.name);

		SceneHistoryTopicAty past = Robolectric.buildActivity(SceneHistoryTopicAty.class, opened).setup().get();
		TextView dates = (TextView) past.headerView.findViewById(R.id.scene_topic_timestamp);
		assertEquals(21, dates.getText().length());
	}
}
