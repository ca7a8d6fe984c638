package com.nd.yuanweather.activity.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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

/**
 * Shows the "url" extra with "title" as the screen title. JavaScript is on. Links after the first
 * page load, and all downloads, are handed to outside apps.
 */
public class UIElecSupplierWebviewAty extends BaseSettingActivity {

    private WebView webView;
    private String title, url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_elec_webview);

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

    /**
     * Error is caught as well as Exception, so a missing or failing settings method does not stop
     * setup.
     */
    @SuppressLint("NewApi")
    private void initWebView() {
        webView = (WebView) findViewById(R.id.webview);

        WebSettings settings = this.webView.getSettings();
        try {
            settings.setJavaScriptEnabled(true);
            settings.setPluginState(WebSettings.PluginState.ON);
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        webView.setDownloadListener(downloadListener);
    }

    /**
     * With no network it shows a toast and loads nothing. url is null if the extra was not given.
     */
    private void loadPage(String url) {
        if (HttpUtil.isNetworkAvailable(this)) {
            webView.loadUrl(com.nd.yuanweather.config.ServerSetting.url(url));
        } else {
            Toast.makeText(this, R.string.network_err, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * If nothing has loaded yet, for example when offline at start, refresh does a fresh load of
     * the intent url instead of reload().
     */
    private void reloadPage() {
        if (TextUtils.isEmpty(webView.getUrl())) {
            loadPage(url);
        } else {
            webView.reload();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
        // Refresh is not reported as consumed; the base class still sees every item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * These fields are built at construction, before onCreate hands them to the WebView.
     */
    private WebViewClient webViewClient = new UIElecSupplierWebviewAty$2(this);

    private WebChromeClient chromeClient = new UIElecSupplierWebviewAty$1(this);

    private DownloadListener downloadListener = new UIElecSupplierWebviewAty$3(this);

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context. Launch failures are only
     * logged.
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
}
