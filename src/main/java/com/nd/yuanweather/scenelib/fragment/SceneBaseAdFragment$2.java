package com.nd.yuanweather.scenelib.fragment;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import android.graphics.Bitmap;
import android.view.View;

class SceneBaseAdFragment$2 implements ImageLoadingListener {

	final SceneBaseAdFragment fragment;
	
    /**
     * Constructor
     */
    SceneBaseAdFragment$2(final SceneBaseAdFragment fragment) {
    	this.fragment = fragment;
    }

	@Override
	public void onLoadingStarted(String imageUri, View view) {}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason reason) {}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// The other callbacks do nothing; only the one that receives the loaded bitmap resizes the
		// view.
		fragment.adjustImageHeight(loadedImage);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {}
}
