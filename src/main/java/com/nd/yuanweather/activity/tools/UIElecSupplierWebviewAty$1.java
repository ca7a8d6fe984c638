package com.nd.yuanweather.activity.tools;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.nd.yuanweather.activity.LoadingListener;

class UIElecSupplierWebviewAty$1 extends WebChromeClient {
    final UIElecSupplierWebviewAty activity;

    UIElecSupplierWebviewAty$1(final UIElecSupplierWebviewAty aty) {
        this.activity = aty;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Hides the loading indicator once progress passes 80, without waiting for onPageFinished.
        if (newProgress > 80) {
            this.activity.detachOverlay((LoadingListener) null);
        }

        super.onProgressChanged(view, newProgress);
    }
}
