/*
 * A FrameLayout that inflates ss_ulist_post_me_item into itself when created, so it can be placed
 * in XML as a ready-made item.
 */
package com.nd.yuanweather.scenelib.fragment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.nd.yuanweather.R;

public class UserListPostView extends FrameLayout {
    private final View rootView;

    public UserListPostView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // With this as root, the layout is attached as a child and inflate returns this view, so
        // rootView is the FrameLayout itself, not the layout's top element.
        rootView = LayoutInflater.from(context).inflate(R.layout.ss_ulist_post_me_item, this);
    }
}
