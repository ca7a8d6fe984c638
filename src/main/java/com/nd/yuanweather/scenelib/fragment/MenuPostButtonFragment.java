/*
 * A post fragment whose content is the layout_post_button_menu layout and whose PostView is a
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

public class MenuPostButtonFragment extends BasePostFragment {

	@Override
	protected PostView createPostView() {
		return new ButtonPostView(this,contentView);
	}

	@Override
	protected View createContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// When container is non-null, inflating into it attaches the layout and returns the
		// container itself, so contentView is the container.
		return inflater.inflate(R.layout.layout_post_button_menu, container);
	}
}
