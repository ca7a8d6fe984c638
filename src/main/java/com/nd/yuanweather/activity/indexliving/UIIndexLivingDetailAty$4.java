package com.nd.yuanweather.activity.indexliving;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class UIIndexLivingDetailAty$4   extends WebChromeClient	{
	final UIIndexLivingDetailAty activity;
	
	UIIndexLivingDetailAty$4(UIIndexLivingDetailAty activity) {
        this.activity = activity;
    }

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
	    // The spinner hides once progress passes 60: 61 hides it, while 60 or less shows it.
	    if (newProgress > 60)
	    	activity.progressBar.setVisibility(View.GONE);
	    else
	    	activity.progressBar.setVisibility(View.VISIBLE);
		super.onProgressChanged(view, newProgress);	
	}

}
