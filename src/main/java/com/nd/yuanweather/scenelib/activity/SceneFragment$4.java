package com.nd.yuanweather.scenelib.activity;

class SceneFragment$4 implements Runnable {

	final SceneFragment fragment;

	SceneFragment$4(SceneFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.sceneListFragment.getListView().setSelection(0);
	}
}
