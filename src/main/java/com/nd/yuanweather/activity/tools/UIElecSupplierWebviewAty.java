/*
 * Shows a web page whose title and address come from the launching intent, with a refresh item in
 * the menu. Three listener objects, built when the activity is constructed, drive it. The page
 * client shows an overlay when a page starts and removes it when the page finishes, and the chrome
 * client removes it early once progress passes 80. After the first page has finished, navigations
 * and downloads are handed to other apps as VIEW intents. The network is checked before the first
 * load and before a download; when offline, only a toast is shown.
 */
package com.nd.yuanweather.activity.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseSettingActivity;

public class UIElecSupplierWebviewAty extends BaseSettingActivity {

    private WebView webView;
    /**
     * url is kept as it came from the intent so that reloadPage can retry the first load.
     */
    private String title, url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_elec_webview);

        // initWebView must run first because loadIntentData loads into the configured view.
        initWebView();
        loadIntentData();
    }

    // 加载intent参数
    private void loadIntentData() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");

        this.setTitleText(title);
        loadPage(url);
    }

    @SuppressLint("NewApi")
    private void initWebView() {
        webView = (WebView) findViewById(R.id.webview);

        WebSettings settings = this.webView.getSettings();
        // Error is caught as well as Exception, so a setting the device's WebView cannot apply is
        // logged instead of crashing the screen.
        try {
            settings.setJavaScriptEnabled(true);
            settings.setPluginState(WebSettings.PluginState.ON);
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // These three fields are set by their initializers when the activity object is
        // constructed, so they are already non-null here even though they are declared further
        // down.
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        webView.setDownloadListener(downloadListener);
    }

    /**
     * When offline nothing loads, so the view is left with no url, and reloadPage checks for that
     * case.
     */
    private void loadPage(String url) {
        if (HttpUtil.isNetworkAvailable(this)) {
            webView.loadUrl(com.nd.yuanweather.config.ServerSetting.url(url));
        } else {
            Toast.makeText(this, R.string.network_err, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    private void reloadPage() {
        // An empty url means no page has loaded yet, for example because the device was offline at
        // start, so the first load is retried from the intent url.
        if (TextUtils.isEmpty(webView.getUrl())) {
            loadPage(url);
        } else {
            webView.reload();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any load in progress before the view is dropped; failures are only logged.
        try {
            webView.stopLoading();
            webView.freeMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSherlock().getMenuInflater().inflate(R.menu.webview, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.refresh:
            reloadPage();
            break;
        default:
            break;
        }
        // Refresh also falls through to super, and super's result is returned.
        return super.onOptionsItemSelected(item);
    }

    private WebViewClient webViewClient = new LoadingPageClient(this);

    private WebChromeClient chromeClient = new LoadingProgressClient(this);

    private DownloadListener downloadListener = new ViewDownloadListener(this);

    /**
     * NEW_TASK lets callers pass a non-activity context. Launch failures are logged and swallowed.
     */
    public static void start(Context context, String title, String url) {
        try {
            Intent intent = new Intent(context, UIElecSupplierWebviewAty.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static class LoadingProgressClient extends WebChromeClient {
        final UIElecSupplierWebviewAty activity;

        LoadingProgressClient(final UIElecSupplierWebviewAty aty) {
            this.activity = aty;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Past 80 percent the overlay is removed without waiting for onPageFinished, so the
            // page shows while the rest of it loads.
            if (newProgress > 80) {
                this.activity.detachOverlay(null);
            }

            super.onProgressChanged(view, newProgress);
        }
    }

    static class LoadingPageClient extends WebViewClient {
        final UIElecSupplierWebviewAty activity;
        /**
         * False until the first onPageFinished and never reset, so only navigations before that
         * first finish stay in this WebView.
         */
        private boolean pageFinished;

        LoadingPageClient(final UIElecSupplierWebviewAty aty) {
            super();
            pageFinished = false;
            this.activity = aty;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            this.pageFinished = true;
            this.activity.detachOverlay(null);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            this.activity.attachOverlay(null);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Once a page has finished, the url goes out as a VIEW intent, and true tells the
            // WebView not to load it. If no app can take it, super's result is returned instead.
            boolean result = true;
            if(this.pageFinished) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    this.activity.startActivity(intent);
                }
                catch(Exception e) {
                    e.printStackTrace();
                    result = super.shouldOverrideUrlLoading(view, url);
                }

                return result;
            }

            // Before the first finish, for example during redirects in the initial load, super's
            // default lets the WebView load the url itself.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Holds the activity to use as the context for the network check, the toast and the launch.
     */
    static class ViewDownloadListener implements DownloadListener {
        final UIElecSupplierWebviewAty activity;

        ViewDownloadListener(final UIElecSupplierWebviewAty aty) {
            super();
            this.activity = aty;
        }

        /**
         * Nothing is downloaded here; the url goes to whatever app handles VIEW. When offline only a
         * short toast is shown. Launch errors are logged and dropped.
         */
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            if(!HttpUtil.isNetworkAvailable(this.activity)) {
                Toast.makeText(this.activity, R.string.network_err, Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                this.activity.startActivity(intent);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
}
