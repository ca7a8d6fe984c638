/*
 * Web client for the zodiac detail page. Every link the page tries to follow opens in the mall
 * activity instead of this view. The loading hint text is hidden when the page finishes loading or
 * reports an error.
 */
package com.nd.yuanweather.activity.tools;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.nd.yuanweather.config.IntentKeys;

class ShengXiaoDetailWebViewClient extends WebViewClient {
	final UIHLiShenXiaoDeailAty activity;

	ShengXiaoDetailWebViewClient(UIHLiShenXiaoDeailAty activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// getBaseContext returns a context that is not the activity, so the intent below carries
		// FLAG_ACTIVITY_NEW_TASK.
		Context context = activity.getBaseContext();
		Intent intent = new Intent(context, UIHLiMallAty.class);
		intent.putExtra(IntentKeys.urlKey, url);
		intent.putExtra(IntentKeys.titleKey, "开运商城");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		// Returning true means this view never navigates itself.
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.kyHintText.setVisibility(View.GONE);
		super.onPageFinished(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		activity.kyHintText.setVisibility(View.GONE);
		// Only a host lookup error shows a toast. Other errors just hide the loading view.
		if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
			Toast.makeText(activity.getApplicationContext(), "网页加载失败", Toast.LENGTH_SHORT).show();
		}
	}
}
