package com.nd.yuanweather.scenelib.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the links of the rank page inside its own WebView.
 */
class WebViewHandler extends WebViewClient {
    final SceneRankAty activity;

    WebViewHandler(SceneRankAty activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
