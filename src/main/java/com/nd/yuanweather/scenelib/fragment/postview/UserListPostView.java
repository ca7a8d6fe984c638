/*
 * Card view that inflates scene_cell_user_post into itself and listens to its own long presses.
 * Each long press starts PostTextActivity.
 */
package com.nd.yuanweather.scenelib.fragment.postview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.activity.PostTextActivity;

public class UserListPostView extends FrameLayout implements View.OnLongClickListener {

	public UserListPostView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.scene_cell_user_post, this);
		setOnLongClickListener(this);
	}

	@Override
	public boolean onLongClick(View v) {
		PostTextActivity.start(v.getContext());
		// Returning true consumes the long press, so no click fires after it.
		return true;
	}

}
