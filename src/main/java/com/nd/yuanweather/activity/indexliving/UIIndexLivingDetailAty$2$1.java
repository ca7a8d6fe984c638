package com.nd.yuanweather.activity.indexliving;

import android.view.View;
import android.webkit.WebView;

class UIIndexLivingDetailAty$2$1 implements Runnable {
	final UIIndexLivingDetailAty$2 client;
	final WebView webView;

	UIIndexLivingDetailAty$2$1(UIIndexLivingDetailAty$2 client, WebView webView) {
        this.client = client;
        this.webView = webView;
    }

	@Override
  public void run() {	 	   
	  // Hides the failed page and the spinner, which is reached through the client's activity.
	  webView.setVisibility(View.GONE);
	  client.activity.progressBar.setVisibility(View.GONE);
  }}
