package com.nd.yuanweather.scenelib.fragment;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import android.graphics.Bitmap;
import android.view.View;

class SceneBaseAdFragment$4 implements ImageLoadingListener
{

	final SceneBaseAdFragment fragment;
	
    /**
     * Constructor
     */
    SceneBaseAdFragment$4(final SceneBaseAdFragment fragment) {
    	this.fragment = fragment;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {}

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason reason) {}

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
    {
    	// The loading indicator is hidden only when the banner bitmap arrives; the other callbacks
    	// leave it as it is.
    	fragment.setLoading(false);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {}
}
