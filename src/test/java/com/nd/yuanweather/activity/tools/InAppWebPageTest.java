/*
 * Builds the in-app web page from an intent carrying a title and a link, and checks that the
 * page's WebView loaded exactly that link.
 */
package com.nd.yuanweather.activity.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.nd.yuanweather.R;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The in-app web page opens the link it is given under its title. */
@RunWith(RobolectricTestRunner.class)
public class InAppWebPageTest {

	/**
	 * Runs before each test, so the page is built with the app online.
	 */
	@Before
	public void online() {
		com.nd.yuanweather.activity.weather.StartTest.online();
	}

	@Test
	public void loadsTheGivenLink() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UIElecSupplierWebviewAty.class)
				.putExtra("title", "资讯").putExtra("url", "http://news.example/a.html");
		UIElecSupplierWebviewAty activity = Robolectric.buildActivity(UIElecSupplierWebviewAty.class, intent).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.webview);
		// The WebView's shadow records the last URL passed to it for loading.
		assertEquals("http://news.example/a.html", shadowOf(web).getLastLoadedUrl());
	}
}
