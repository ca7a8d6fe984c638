/*
 * Caches the four views of a feed cell so that rebinding avoids repeated findViewById lookups.
 */
package com.nd.yuanweather.scenelib.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class FeedViewHolder
{
    ImageView avatarView;
    TextView countView;
    TextView timeView;
    TextView titleView;

    final FeedAdapter owner;

    FeedViewHolder(FeedAdapter feedAdapter) {
        owner = feedAdapter;
    }
}
