package com.nd.yuanweather.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.nd.yuanweather.activity.weather.StartTest;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.UserApi;
import com.nd.yuanweather.service.UpdateWeatherService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import server.ReplacementServer;
import server.SceneModule;

/**
 * The forward list asks ahead for the info of a user it has none of: the weather service hands the uid to the
 * scheduler, which fetches it from the server, keeps it for the list and posts it.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoSchedulerTest {
	private final LinkedBlockingQueue<UserInfoHolder> received = new LinkedBlockingQueue<UserInfoHolder>();

	public void onEvent(UserInfoHolder holder) {
		received.add(holder);
	}

	/** The scheduler keeps this test's application and worker: the next test gets its own. */
	@After
	public void reset() {
		ReflectionHelpers.setStaticField(UserInfoScheduler.class, "instance", null);
	}

	@Test
	public void prefetchFetchesTheUserAndKeepsIt() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		StartTest.online();
		UserApi users = WeatherBackgroundManager.getInstance(app).getUserApi();
		assertNull(users.getUserInfo(4711L)); // the row shows the bare uid and asks for the rest

		ReplacementServer server = ReplacementServer.start();
		EventBus.getDefault().register(this);
		try {
			SceneModule.install(server);
			shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // the app's own start sends pending crash reports
			UpdateWeatherService.startCleanup(app, 4711L);
			Intent prefetch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertNotNull(prefetch);
			Robolectric.buildService(UpdateWeatherService.class, prefetch).create().startCommand(0, 1);
			UserInfoHolder holder = received.poll(10, TimeUnit.SECONDS);
			assertNotNull(holder);
			assertEquals(4711, holder.userInfo.uid);
			assertEquals("user4711", holder.userInfo.nickname);
			// the list redraws on the event and now finds the name
			assertEquals("user4711", users.getUserInfo(4711L).nickname);
		} finally {
			EventBus.getDefault().unregister(this);
			server.stop();
		}
	}
}
