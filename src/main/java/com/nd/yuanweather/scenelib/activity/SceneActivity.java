/*
 * Hosts a single SceneFragment as the whole content of a themed activity with the custom action
 * bar enabled; start launches it from any context.
 */
package com.nd.yuanweather.scenelib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.nd.yuanweather.activity.base.BaseThemeActivity;

public class SceneActivity extends BaseThemeActivity {
	public static void start(Context ctx){
		Intent it = new Intent(ctx, SceneActivity.class);
		ctx.startActivity(it);
	}
	private SceneFragment sceneFragment;
	@Override
    protected boolean shouldShowCustomActionBar(){
    	return true;
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A new fragment is created on every onCreate and replaces whatever sits in the content
		// view, including one the fragment manager restored.
		sceneFragment = new SceneFragment();
		FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(android.R.id.content, sceneFragment);
        transaction.commit();

	}
	
}
