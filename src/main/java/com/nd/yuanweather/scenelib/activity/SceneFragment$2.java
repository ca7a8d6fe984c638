package com.nd.yuanweather.scenelib.activity;

import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.LoginCallback;

class SceneFragment$2 implements LoginCallback {

	final SceneFragment fragment;

	SceneFragment$2(SceneFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoginResult(int code) {
		if (code == AccountManager.successCode) {
			fragment.openPendingScene();
		} else {
			SceneFragment.setHasPendingScene(false);
		}
	}
}
