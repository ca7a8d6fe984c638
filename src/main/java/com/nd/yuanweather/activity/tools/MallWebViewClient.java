/*
 * Keeps links clicked in the mall's main WebView inside that view and records each URL it loads
 * there. Links in any other WebView get the default handling.
 */
package com.nd.yuanweather.activity.tools;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class MallWebViewClient extends WebViewClient {
	final UIHLiMallAty activity;

	MallWebViewClient(UIHLiMallAty activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (activity.mainWebView != null && activity.mainWebView == view) {
			activity.currentUrl = url;
			// Until urlSaved becomes true, initialUrl follows every new URL.
			if (activity.urlSaved == false) {
				activity.initialUrl = url;
			}
			view.loadUrl(url);
			// Returning true after loading the URL by hand tells the WebView that the app handled
			// the navigation.
			return true;
		} else {
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
}
