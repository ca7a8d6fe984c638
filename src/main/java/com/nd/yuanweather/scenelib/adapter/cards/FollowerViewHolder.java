/*
 * Holds the child views of one follower row, looked up once by id in the constructor so rebinding
 * a recycled row skips repeated findViewById calls. Along with those views it carries the row's
 * position, the bound follower and a click listener, all public and mutable so the owning adapter
 * can reassign them on each bind.
 */
package com.nd.yuanweather.scenelib.adapter.cards;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.business.model.FollowerInfo;

/**
 * 
 * 关注者列表项的ViewHolder
 * 
 */
class FollowerViewHolder {

    final FollowerAdapter adapter;

    ImageView avatarView;
    View actionLayout;
    TextView nameView;
    ImageView badgeView;
    TextView timeView;
    View followLayout;
    View dividerView;
    
    public int position;

    public FollowerInfo follower;
    public View.OnClickListener clickListener;

    /**
     * Each lookup is cast straight to its widget type, so the inflated row must contain every id
     * used here with a matching view class.
     */
    FollowerViewHolder(FollowerAdapter adapter, View view) {
        this.adapter = adapter;
        avatarView = (ImageView) view.findViewById(R.id.image_icon);
        badgeView = (ImageView) view.findViewById(R.id.image_badge);
        actionLayout = (View) view.findViewById(R.id.layout_action);
        nameView = (TextView) view.findViewById(R.id.text_name);
        timeView = (TextView) view.findViewById(R.id.text_time);
        followLayout = (View) view.findViewById(R.id.layout_follow);
        dividerView = (View) view.findViewById(R.id.image_divider);
    }
}
