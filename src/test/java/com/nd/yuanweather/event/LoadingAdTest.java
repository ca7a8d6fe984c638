package com.nd.yuanweather.event;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nd.calendar.common.FileHelper;
import com.nd.yuanweather.R;
import com.nd.yuanweather.ServerRun;
import com.nd.yuanweather.activity.LoadingActivity;
import com.nd.yuanweather.activity.weather.StartTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import server.WeatherModule;

/**
 * The splash ad: shown only from the image cache. With no ad published the splash shows none; an ad the
 * server publishes is fetched with its image in the background on one start and shown on the next.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingAdTest {
	@Rule
	public final ServerRun servers = new ServerRun(WeatherModule::install);
	private Context app;

	@Before
	public void start() throws Exception {
		StartTest.online();
		app = RuntimeEnvironment.getApplication();
	}

	/** What the splash's ad view shows: the picture it was made from. */
	private static String shownAd(LoadingActivity splash) {
		Drawable shown = ((ImageView) splash.findViewById(R.id.launch_ad_image)).getDrawable();
		return shown instanceof BitmapDrawable ? shadowOf(((BitmapDrawable) shown).getBitmap()).getDescription() : String.valueOf(shown);
	}

	private static boolean waitFor(File file) throws InterruptedException {
		for (int i = 0; i < 200 && !file.exists(); i++) {
			Thread.sleep(50);
		}
		return file.exists();
	}

	@Test
	public void aPublishedAdIsCachedOnOneStartAndShownOnTheNext() throws Exception {
		// nothing published: no ad, and nothing cached
		File cache = FileHelper.getLoadingCacheFile(app);
		assertFalse(shownAd(Robolectric.buildActivity(LoadingActivity.class).setup().get()).contains("width 8 and height 12"));
		Thread.sleep(500);
		assertTrue(cache.list() == null || cache.list().length == 0);
		assertNull(LoadingAdHelper.getLoadingAd(app));

		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		servers.publish(WeatherModule.HOST, "/app/loading", new JSONObject().put("imgid", "9").put("type", "0").put("adtype", "0").put("imgurl", "http://" + WeatherModule.HOST + "/ad/spring.png")
				.put("adurl", "").put("begtime", today).put("endtime", today).put("btmimgurl", "").put("btmhigh", 15).put("adrate", 100).toString());
		// the next day's start fetches the list and the image, and still shows no ad
		com.nd.calendar.common.ConfigHelper config = com.nd.calendar.common.ConfigHelper.getInstance(app);
		config.putLong("loading_ad_check_date", 0L);
		config.commit();
		assertFalse(shownAd(Robolectric.buildActivity(LoadingActivity.class).setup().get()).contains("width 8 and height 12"));
		assertTrue(waitFor(new File(cache, "spring.png")));

		// the start after shows it from the cache
		LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		String shown = shownAd(splash);
		assertTrue(shown, shown.contains("width 8 and height 12")); // the served picture's size, scaled to the screen
		// and it fills the splash above the logo, where it can be seen
		shadowOf(android.os.Looper.getMainLooper()).idle();
		android.view.View ad = splash.findViewById(R.id.launch_ad_image);
		assertTrue(ad.getHeight() + " of " + splash.getWindow().getDecorView().getHeight(), ad.getHeight() > splash.getWindow().getDecorView().getHeight() / 2);
	}
}
