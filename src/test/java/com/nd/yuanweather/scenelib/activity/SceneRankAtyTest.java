/*
 * Checks that the rank screen hands the intent's "url" extra to its web view only when the device
 * reports a connection. The open helper strips the shadowed connectivity service of its networks,
 * calls StartTest.online only when asked, then builds the activity and returns its web view so
 * each test can read the shadow's last loaded URL.
 */
package com.nd.yuanweather.scenelib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.weather.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rank page: a web view of the page named by the "url" extra, loaded only with a connection. */
@RunWith(RobolectricTestRunner.class)
public class SceneRankAtyTest {
	private static final String URL = "http://rank.example/scenes/week";

	private WebView open(boolean online) {
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing first means the offline case depends on the flag alone and not on whatever
		// networks the shadow starts with.
		shadowOf(cm).clearAllNetworks();
		if (online) {
			StartTest.online();
		}
		SceneRankAty activity = Robolectric.buildActivity(SceneRankAty.class,
				new Intent(context, SceneRankAty.class).putExtra("url", URL)).setup().get();
		return (WebView) activity.findViewById(R.id.webView);
	}

	@Test
	public void loadsTheRankPageOfTheIntent() {
		assertEquals(URL, shadowOf(open(true)).getLastLoadedUrl());
	}

	@Test
	public void offlineLoadsNothing() {
		// Null means the web view was never asked to load any URL at all.
		assertNull(shadowOf(open(false)).getLastLoadedUrl());
	}
}
