/*
 * A post fragment whose content is the layout_post_button_hot layout and whose PostView is a
 * ButtonPostView built on that content.
 */
package com.nd.yuanweather.scenelib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.fragment.view.ButtonPostView;
import com.nd.yuanweather.scenelib.fragment.view.PostView;

public class HotPostButtonFragment extends BasePostFragment {

	@Override
	protected PostView createPostView() {
		return new ButtonPostView(this, contentView);
	}

	@Override
	protected View createContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// A null parent means the root's layout params are not applied; the fragment manager
		// attaches the returned view.
		return inflater.inflate(R.layout.layout_post_button_hot, null);
	}
}
