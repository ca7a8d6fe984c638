/*
 * Caches the views of a message row so that createItemView can rebind a recycled row without
 * repeated findViewById lookups.
 */
package com.nd.yuanweather.scenelib.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class MessageViewHolder
{
    ImageView avatarView;
    View dividerView;
    TextView extraView;
    ImageView likeButton;
    TextView summaryView;
    TextView timeView;
    TextView titleView;

    final MessageAdapter owner;

    MessageViewHolder(MessageAdapter messageAdapter) {
        owner = messageAdapter;
    }
}
