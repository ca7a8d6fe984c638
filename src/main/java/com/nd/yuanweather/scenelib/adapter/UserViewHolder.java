/*
 * Caches the avatar, badge and name views of a user row so that getView can rebind recycled rows.
 */
package com.nd.yuanweather.scenelib.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class UserViewHolder
{
    ImageView avatarView;
    ImageView badgeIcon;
    TextView badgeView;
    TextView nameView;

    final UserListAdapter owner;

    UserViewHolder(UserListAdapter userListAdapter) {
        owner = userListAdapter;
    }
}
