/*
 * Hosts a SceneMsgFragment that fills the whole content area with the custom action bar enabled.
 * Key presses go to the fragment first and reach default handling only when it returns false.
 */
package com.nd.yuanweather.scenelib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

public class SceneMsgActivity extends BaseSceneActivity {

	private SceneMsgFragment msgFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		msgFragment = new SceneMsgFragment();
		// replace runs on every onCreate, so a new fragment takes the place of any fragment
		// restored into the content area.
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, msgFragment).commit();
	}

	@Override
	protected boolean shouldShowCustomActionBar() {
		return true;
	}

	public static void start(Context context) {
		context.startActivity(new Intent(context, SceneMsgActivity.class));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return msgFragment.handleKeyEvent(keyCode, event) || super.onKeyDown(keyCode, event);
	}
}
