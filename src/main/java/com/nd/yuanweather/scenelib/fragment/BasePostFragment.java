/*
 * The base for fragments that host a PostView. onCreateView stores the subclass's content view,
 * and onActivityCreated then builds the PostView and restores its state. Saved state and activity
 * results are forwarded to that PostView. contentView must exist before createPostView runs,
 * because the subclasses build their PostView on it.
 */
package com.nd.yuanweather.scenelib.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.yuanweather.scenelib.fragment.view.PostView;

public abstract class BasePostFragment extends Fragment {
	protected PostView postView;
	protected View contentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = createContentView(inflater, container, savedInstanceState);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e("TEST", "created");
		postView = createPostView();
		// On a first creation, savedInstanceState is null and is passed to restoreState as it is.
		postView.restoreState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Assumes onActivityCreated has already created postView.
		postView.saveState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("TEST", "result");
		// The null check covers a result that arrives before onActivityCreated has built postView.
		if (postView != null) {
			postView.onActivityResult(requestCode, resultCode, data);
		}
	}

	protected abstract PostView createPostView();

	protected abstract View createContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

}
