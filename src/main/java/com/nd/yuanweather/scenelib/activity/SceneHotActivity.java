/*
 * Shows the hot post list. onCreate builds a HotListFragment's view by hand and adds it to the
 * list container instead of using a fragment transaction, so this activity forwards the lifecycle
 * calls itself: state saving, a refresh on each resume and task cancelling on destroy. The custom
 * action bar holds the title, a back listener and a post control.
 */
package com.nd.yuanweather.scenelib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.business.data.EventLogger;
import com.nd.yuanweather.config.AppConfig;
import com.nd.yuanweather.scenelib.fragment.list.HotListFragment;
import com.nd.yuanweather.scenelib.fragment.postview.PostClickHandler;

/**
 * 投稿列表页
 * 
 */
public class SceneHotActivity extends BaseSceneActivity {

	private HotListFragment listFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		UpdateHelper.enableHardwareAcceleration(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scene_list);

		// 列表
		listFragment = new HotListFragment();
		FrameLayout container = (FrameLayout) findViewById(R.id.list_container);
		// listFragment must be assigned here, because onSaveInstanceState, onResume and onDestroy
		// all call it without a null check.
		container.addView(listFragment.createView(activity, savedInstanceState));

		// Counts the main_hot event on every creation, including recreation after a configuration
		// change.
		EventLogger.getInstance(activity, AppConfig.getChannel()).countEvent("main_hot");
	}

	public static void start(Context context) {
		context.startActivity(new Intent(context, SceneHotActivity.class));
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void initCustomActionBar() {
		customActionBarView = LayoutInflater.from(this).inflate(R.layout.layout_custom_action_bar_base, null);
		titleView = (TextView) customActionBarView.findViewById(R.id.tv_cityname);
		titleView.setText(getTitle());
		customActionBarView.findViewById(R.id.title_img_back).setOnClickListener(backClickListener);

		subtitleView = (TextView) customActionBarView.findViewById(R.id.tv_address);
		// 初始化投稿控件
		new PostClickHandler(customActionBarView.findViewById(R.id.post_view_ll));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets the fragment add its own list state to the same bundle that super has just filled.
		listFragment.saveState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one right after onCreate.
		listFragment.refresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the fragment's pending work once the activity is gone.
		listFragment.cancelTasks();
	}

}
