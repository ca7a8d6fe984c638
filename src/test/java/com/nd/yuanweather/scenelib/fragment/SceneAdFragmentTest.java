/*
 * Drives ad pages through the scene detail pager. addAd registers an ad on the test scene server.
 * openAd posts one scene, signs in, finds the ad's position in the hot feed and opens the detail
 * pager at that position. It then waits for the ad fragment to bind and for the server's see
 * count. Each test taps the ad and checks the activity or service that the tap starts.
 */
package com.nd.yuanweather.scenelib.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.nd.download.DownloadService;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.tools.UIElecSupplierWebviewAty;
import com.nd.yuanweather.scenelib.SceneRun;
import com.nd.yuanweather.scenelib.activity.SceneDetailNewAty;
import com.nd.yuanweather.scenelib.activity.SceneHotActivity;
import com.nd.yuanweather.scenelib.customeview.PatchFragmentStatePager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * Ad pages among the hot scenes: opened in the detail pager, a web ad opens its page when tapped and an app ad
 * downloads its app; the scene server counts each ad seen and each download.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class SceneAdFragmentTest {
	@Rule
	public final SceneRun run = new SceneRun();

	/** Opens the ad from the hot list, beside one scene; returns its page once the ad's data is bound. */
	private SceneBaseAdFragment openAd(final String ad) throws Exception {
		run.post(run.token(7), "h1", "hill top");
		run.signIn("kim");
		SceneHotActivity hot = run.hot();
		int index = 0;
		// The ad sits in the hot feed as an item whose sceneId equals the ad id. The loop finds
		// that position, which is also the pager index opened next.
		while (!SceneRun.feed(hot).getItemAt(index).sceneId.equals(ad)) {
			index++;
		}
		SceneDetailNewAty detail = run.open(hot, index).get();
		PatchFragmentStatePager pager = ReflectionHelpers.getField(detail, "pagerAdapter");
		// Feed index and pager index match, so the fragment at this index is the ad's page.
		final SceneBaseAdFragment page = (SceneBaseAdFragment) pager.getFragment(index);
		SceneRun.until(() -> page.adData != null && page.adData.weatherInfo != null);
		// adCounts keys join the server path and the ad id. A see count above zero shows the page
		// reported that it was viewed.
		SceneRun.until(() -> run.scenes.adCounts.getOrDefault("advertise/see:" + ad, 0) > 0);
		assertTrue(detail.getCommentFragment().getActionView().isShown());
		return page;
	}

	@Test
	public void aWebAdOpensItsPage() throws Exception {
		// Type 2 yields the web-view fragment, as the instanceof check below requires.
		String ad = run.scenes.addAd(2, "Spring sale", "Coats half price", "http://ads.example/spring", "");
		SceneBaseAdFragment page = openAd(ad);
		assertTrue(page instanceof SceneAdWebViewFragment);

		SceneRun.tap(page.getView().findViewById(R.id.local_image));
		Intent opened = shadowOf(page.getActivity()).getNextStartedActivity();
		// A tap may start more than one activity. The loop drains started intents until it reaches
		// the web view screen's, and leaves null if none came.
		while (opened != null && !UIElecSupplierWebviewAty.class.getName().equals(opened.getComponent().getClassName())) {
			opened = shadowOf(page.getActivity()).getNextStartedActivity();
		}
		assertNotNull(opened);
		assertEquals("http://ads.example/spring", opened.getStringExtra("url"));
	}

	@Test
	public void anAppAdDownloadsItsApp() throws Exception {
		// Type 1 with a package name yields the app-download fragment.
		final String ad = run.scenes.addAd(1, "Weather Pro", "Radar and more", "http://ads.example/pro.apk", "com.example.pro");
		SceneBaseAdFragment page = openAd(ad);
		assertTrue(page instanceof SceneAdSoftDownloadFragment);
		View shown = page.getView();
		SceneRun.await(page.getActivity(), shown, R.id.title, "Weather Pro");

		SceneRun.tap(shown.findViewById(R.id.download));
		Application app = (Application) run.context;
		// The download runs as a service started on the application, so the application's shadow
		// holds the started intents. The loop skips any unrelated service.
		Intent download = shadowOf(app).getNextStartedService();
		while (download != null && !DownloadService.class.getName().equals(download.getComponent().getClassName())) {
			download = shadowOf(app).getNextStartedService();
		}
		assertNotNull(download);
		// the download service fetches the task by its name (DownloadStarter takes name, then address)
		assertEquals("http://ads.example/pro.apk", ReflectionHelpers.getField(download.getSerializableExtra("taskItem"), "taskName"));
		// A positive down count shows the download was reported to the server.
		SceneRun.until(() -> run.scenes.adCounts.getOrDefault("advertise/down:" + ad, 0) > 0);
	}
}
