package com.nd.yuanweather.scenelib.activity;

class SceneFragment$3 implements Runnable {

	final SceneFragment fragment;

	SceneFragment$3(SceneFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.postView.openPostDialog();
	}
}
