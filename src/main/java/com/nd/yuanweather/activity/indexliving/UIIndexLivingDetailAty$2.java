package com.nd.yuanweather.activity.indexliving;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class UIIndexLivingDetailAty$2   extends WebViewClient {	
	final UIIndexLivingDetailAty activity;
	
	UIIndexLivingDetailAty$2(UIIndexLivingDetailAty activity) {
        this.activity = activity;
    }

	/**
	 * Set once the first page finishes; until then navigation, such as redirects, stays inside the
	 * WebView.
	 */
	private boolean pageFinished = false;

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		this.pageFinished = true;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean bHandled = false;
		// after the first page has loaded, links open in an external viewer
		if (this.pageFinished)	{
			try {
				final Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				activity.startActivity(intent);
				bHandled = true;
			}
			catch (Exception e) {
				e.printStackTrace();
				bHandled = super.shouldOverrideUrlLoading(view, url);
			}
		}
		else
			bHandled = super.shouldOverrideUrlLoading(view, url);
		return bHandled;
	}
	
	@Override
	public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
	  // On a load error the page and spinner are hidden on the UI thread.
	  activity.runOnUiThread(new UIIndexLivingDetailAty$2$1(this, view));
	}

}
