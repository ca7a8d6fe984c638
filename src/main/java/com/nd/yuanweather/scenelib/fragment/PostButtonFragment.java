/*
 * A post fragment whose content is the layout_post_button layout and whose PostView is a
 * ButtonPostView built on that content view.
 */
package com.nd.yuanweather.scenelib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.fragment.view.ButtonPostView;
import com.nd.yuanweather.scenelib.fragment.view.PostView;

/**
 * As its name, lets the user click a button to post.
 *
 */
public class PostButtonFragment extends BasePostFragment {

    @Override
    protected PostView createPostView() {
        return new ButtonPostView(this, contentView);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not applied and the
        // fragment manager attaches the returned view.
        return inflater.inflate(R.layout.layout_post_button, null);
    }
}
