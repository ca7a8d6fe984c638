package com.nd.yuanweather.activity.tools;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.widget.Toast;

import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.R;

class UIElecSupplierWebviewAty$3 implements DownloadListener {
    final UIElecSupplierWebviewAty activity;

    UIElecSupplierWebviewAty$3(final UIElecSupplierWebviewAty aty) {
        super();
        this.activity = aty;
    }

    /**
     * Nothing is downloaded here; the url goes to whatever app handles VIEW. When offline only a
     * short toast is shown, since 0 is LENGTH_SHORT. Launch errors are logged and dropped.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if(!HttpUtil.isNetworkAvailable(this.activity)) {
            Toast.makeText(this.activity, R.string.network_err, 0).show();
            return;
        }

        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            this.activity.startActivity(intent);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
}
