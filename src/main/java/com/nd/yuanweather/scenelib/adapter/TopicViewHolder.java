/*
 * Caches one topic row's child views, filled once by TopicAdapter.getView and reused through the
 * row's tag.
 */
package com.nd.yuanweather.scenelib.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class TopicViewHolder {

    TextView countText;
    TextView titleText;
    ImageView coverView;
    ImageView badgeView;
    View divider;

    final TopicAdapter topicAdapter;

    TopicViewHolder(TopicAdapter adapter) {
        this.topicAdapter = adapter;
    }
}
