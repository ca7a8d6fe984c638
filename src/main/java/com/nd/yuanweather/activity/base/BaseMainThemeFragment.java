/*
 * Builds a main-screen fragment on the parent's custom action bar. Once the activity exists it
 * sets the views up and then loads the data, and a content refresh loads the data again without
 * rebuilding the views.
 */
package com.nd.yuanweather.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * 主界面的Fragment：跟随主背景主题（亮/暗），视图建好后先setupViews再onLoadData
 */
public abstract class BaseMainThemeFragment extends BaseMainFragment {

	protected Context context;
	protected View contentView;
	protected View headerView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so it is already there for anything the parent's onCreate
		// calls.
		context = getActivity();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void applyTheme() {
		getActivity().setTheme(backgroundManager.getMainBkThemeRes());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// setupViews runs first so headerView and the other views exist when onLoadData fills
		// them.
		setupViews();
		onLoadData();
	}

	/** The header is the custom action bar that BaseMainFragment installs. */
	protected void setupViews() {
		headerView = customActionBarView;
	}

	protected void onLoadData() {
	}

	@Override
	protected void refreshContent() {
		onLoadData();
	}

	protected View findView(int id) {
		// Searches contentView when a subclass has set one, otherwise the fragment's root view.
		return (contentView != null ? contentView : getView()).findViewById(id);
	}
}
