package com.nd.yuanweather.activity.tools;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nd.yuanweather.activity.LoadingListener;

/**
 * Shows the loading indicator on every page start and hides it on finish.
 */
class UIElecSupplierWebviewAty$2 extends WebViewClient {
    final UIElecSupplierWebviewAty activity;
    /**
     * Set on the first onPageFinished and never reset, so only the initial page loads inside the
     * WebView.
     */
    private boolean pageFinished;

    UIElecSupplierWebviewAty$2(final UIElecSupplierWebviewAty aty) {
        super();
        pageFinished = false;
        this.activity = aty;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        this.pageFinished = true;
        this.activity.detachOverlay((LoadingListener) null);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        this.activity.attachOverlay(null);
    }

    /**
     * Before the first page finishes, default handling keeps redirects in the WebView. After that,
     * every link goes to an outside VIEW activity and true is returned. If launching fails, the
     * default result is used.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean result = true;
        if(this.pageFinished) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                this.activity.startActivity(intent);
            }
            catch(Exception e) {
                e.printStackTrace();
                result = super.shouldOverrideUrlLoading(view, url);
            }

            return result;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }
}
