/*
 * Card view that inflates the scene_cell_hot_post layout into itself on construction, so its
 * content comes from that layout.
 */
package com.nd.yuanweather.scenelib.fragment.postview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.nd.yuanweather.R;

public class HotPostView extends FrameLayout {

	public HotPostView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.scene_cell_hot_post, this);
	}
}
