package com.nd.yuanweather.activity.indexliving;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.widget.Toast;

import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.R;

class UIIndexLivingDetailAty$3 implements DownloadListener  {
	final UIIndexLivingDetailAty activity;
	
	UIIndexLivingDetailAty$3(UIIndexLivingDetailAty activity) {
        this.activity = activity;
    }

	@Override
	public void onDownloadStart(String url, String userAgent,String contentDisposition, String mimetype,long contentLength) {
		if (HttpUtil.isNetworkAvailable(activity)) 	{
			try {
				final Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				activity.startActivity(intent);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		else
			Toast.makeText(activity, R.string.no_network, Toast.LENGTH_SHORT).show();
	}

}
