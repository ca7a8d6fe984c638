package com.nd.yuanweather.scenelib.fragment;

import android.graphics.drawable.AnimationDrawable;

class SceneBaseAdFragment$3 implements Runnable {

	final SceneBaseAdFragment fragment;
	
    /**
     * Constructor
     */
    SceneBaseAdFragment$3(final SceneBaseAdFragment fragment) {
    	this.fragment = fragment;
    }

	@Override
	public void run() {
		// Posted from setLoading(true); the drawable must be an AnimationDrawable.
		AnimationDrawable animation = (AnimationDrawable)fragment.loadingView.getDrawable();
		animation.start();
	}
}
