package com.nd.yuanweather.scenelib.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the rank page's loading progress in its progress bar, hidden once the page is complete.
 */
class WebChromeHandler extends WebChromeClient {
    final SceneRankAty activity;

    WebChromeHandler(SceneRankAty activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setProgress(newProgress);
        activity.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
    }
}
