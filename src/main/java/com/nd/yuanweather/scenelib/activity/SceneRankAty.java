/*
 * Shows a scene ranking page in a WebView, loaded from the "url" intent extra. onCreate binds and
 * configures the views before initData loads the page, so the chrome client, view client and
 * download listener are attached before the first request. The refresh button reloads the current
 * page, or retries the original address if nothing has loaded yet. onDestroy stops and destroys
 * the WebView.
 */
package com.nd.yuanweather.scenelib.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseActivity;

public class SceneRankAty extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private String url;
    /**
     * These handlers are created when the fields are initialized, each holding this activity, and
     * initViews attaches them.
     */
    private WebChromeClient chromeClient = new WebChromeHandler(this);
    private WebViewClient webViewClient = new WebViewHandler(this);
    ProgressBar progressBar;
    private DownloadListener downloadListener = new DownloadHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_scene_rank);

        initViews();
        initData();

    }

    private void initData() {
        url = getIntent().getStringExtra("url");
        titleView.setText(R.string.scene_rank);
        loadPage(url);
    }

    private TextView titleView;

    private void initViews() {
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        titleView = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.back_left).setOnClickListener(this);
        findViewById(R.id.refresh).setOnClickListener(this);

        WebSettings settings = webView.getSettings();
        // The plugin settings are wrapped so that a thrown exception is only logged and the rest
        // of the WebView setup still runs.
        try {
            settings.setJavaScriptEnabled(true);
            settings.setPluginsEnabled(true);
            settings.setPluginState(WebSettings.PluginState.ON);
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
        webView.setDownloadListener(downloadListener);
    }

    private void loadPage(String url) {
        // When offline, no request is made and only a toast is shown, so webView.getUrl() stays
        // empty for refresh to detect.
        if (HttpUtil.isNetworkAvailable(this)) {
            webView.loadUrl(url);
        } else {
            Toast.makeText(this, "请连接网络后再尝试！", Toast.LENGTH_SHORT).show();
        }
    }

    private void refresh() {
        // An empty URL means no page load ever started, for example when the activity opened
        // offline, so the stored url is loaded instead of calling reload.
        if (TextUtils.isEmpty(webView.getUrl())) {
            loadPage(url);
        } else {
            webView.reload();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_left:
            finish();
            break;
        case R.id.refresh:
            refresh();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Teardown is wrapped so that an exception from the WebView cannot escape onDestroy.
        try {
            webView.stopLoading();
            webView.freeMemory();
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
