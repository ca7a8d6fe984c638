/*
 * Turns clicks on a view into post dialog launches. The constructor registers the handler as the
 * view's click listener. Each click opens FakePostDlgActivity, tagged with the view's class name,
 * as a named post, and openAnonymousPostDialog passes true instead.
 */
package com.nd.yuanweather.scenelib.fragment.postview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nd.yuanweather.scenelib.activity.FakePostDlgActivity;

public class PostClickHandler implements View.OnClickListener, PostActions {

	private final View view;
	protected final Context context;

	/**
	 * The view must be a ViewGroup, or the cast in the constructor throws ClassCastException.
	 */
	public PostClickHandler(View view) {
		this.view = view;
		this.context = view.getContext();
		((ViewGroup) view).setOnClickListener(this);
	}

	@Override
	public void openPostDialog() {
		FakePostDlgActivity.start(context, view.getClass().getName(), false);
	}

	@Override
	public void openAnonymousPostDialog() {
		FakePostDlgActivity.start(context, view.getClass().getName(), true);
	}

	@Override
	public void onClick(View v) {
		openPostDialog();
	}
}
