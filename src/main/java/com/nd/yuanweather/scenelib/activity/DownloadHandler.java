package com.nd.yuanweather.scenelib.activity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands a download started on the rank page to the system (browser or download manager).
 */
class DownloadHandler implements DownloadListener {
    final SceneRankAty activity;

    DownloadHandler(SceneRankAty activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
