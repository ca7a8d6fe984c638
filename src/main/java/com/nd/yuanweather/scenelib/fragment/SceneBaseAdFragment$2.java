package com.nd.yuanweather.scenelib.fragment;

import android.graphics.Bitmap;
import android.view.View;

class SceneBaseAdFragment$2 implements com.c.a.b.f.a_2 {

	final SceneBaseAdFragment fragment;
	
    /**
     * Constructor
     */
    SceneBaseAdFragment$2(final SceneBaseAdFragment fragment) {
    	this.fragment = fragment;
    }

	@Override
	public void a(String imageUri, View view) {}

	@Override
	public void a(String imageUri, View view, com.c.a.b.a.b_2 reason) {}

	@Override
	public void a(String imageUri, View view, Bitmap loadedImage) {
		// The other callbacks do nothing; only the one that receives the loaded bitmap resizes the
		// view.
		fragment.adjustImageHeight(loadedImage);
	}

	@Override
	public void b(String imageUri, View view) {}
}
