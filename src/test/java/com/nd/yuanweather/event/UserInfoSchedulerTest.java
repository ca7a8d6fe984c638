package com.nd.yuanweather.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.nd.calendar.cache.UserInfoDao;
import com.nd.yuanweather.activity.weather.StartTest;
import com.nd.yuanweather.business.model.UserDetailInfo;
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

/** The forward list asks for a user's info ahead of time: the weather service hands the uid to the scheduler, which posts the stored info. */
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
	public void prefetchPostsTheStoredUserInfo() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		StartTest.online();
		UserDetailInfo stored = new UserDetailInfo();
		stored.uid = 4711;
		stored.nickname = "Ada";
		assertTrue(new UserInfoDao().insert(app, stored));

		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // the app's own start sends pending crash reports
		UpdateWeatherService.startCleanup(app, 4711L);
		Intent prefetch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull(prefetch);
		EventBus.getDefault().register(this);
		try {
			Robolectric.buildService(UpdateWeatherService.class, prefetch).create().startCommand(0, 1);
			UserInfoHolder holder = received.poll(10, TimeUnit.SECONDS);
			assertNotNull(holder);
			assertEquals(4711, holder.userInfo.uid);
			assertEquals("Ada", holder.userInfo.nickname);
		} finally {
			EventBus.getDefault().unregister(this);
		}
	}
}
