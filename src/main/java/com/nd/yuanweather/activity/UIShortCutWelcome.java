/*
 * Sets adDisplayTime to 100 before the inherited onCreate runs, then marks SceneFragment as having
 * a pending scene.
 */
package com.nd.yuanweather.activity;

import android.os.Bundle;

import com.nd.yuanweather.scenelib.activity.SceneFragment;

public class UIShortCutWelcome extends LoadingActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		adDisplayTime = 100;
		super.onCreate(savedInstanceState);
		SceneFragment.setHasPendingScene(true);
	}
}
