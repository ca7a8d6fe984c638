package com.nd.yuanweather.scenelib.fragment;

import android.view.View;

class SceneBaseAdFragment$1 implements View.OnClickListener {
	final SceneBaseAdFragment fragment;

	SceneBaseAdFragment$1(SceneBaseAdFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		// Forwards comment-bar action taps to the subclass's ad click handling.
		this.fragment.onAdClick();
	}
}
