/*
 * Caches the avatar and nickname views of one user row, found once at inflation and stored as the
 * row's tag for reuse.
 */
package com.nd.yuanweather.im.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.yuanweather.R;

/**
 * 用户项视图
 *
 */
class ViewHolder {
	final UserListAdapter adapter;
	ImageView avatar;
	TextView nickname;
	
	ViewHolder(UserListAdapter adapter, View rootView) {
		this.adapter = adapter;
		avatar = (ImageView) rootView.findViewById(R.id.user_avatar);
		nickname = (TextView) rootView.findViewById(R.id.user_nickname);
	}
}
