package com.nd.yuanweather.scenelib.fragment;

import android.graphics.Bitmap;
import android.view.View;

class SceneBaseAdFragment$4 implements com.c.a.b.f.a_2
{

	final SceneBaseAdFragment fragment;
	
    /**
     * Constructor
     */
    SceneBaseAdFragment$4(final SceneBaseAdFragment fragment) {
    	this.fragment = fragment;
    }

    @Override
    public void a(String imageUri, View view) {}

    @Override
    public void a(String imageUri, View view, com.c.a.b.a.b_2 reason) {}

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage)
    {
    	// The loading indicator is hidden only when the banner bitmap arrives; the other callbacks
    	// leave it as it is.
    	fragment.setLoading(false);
    }

    @Override
    public void b(String imageUri, View view) {}
}
