package com.nd.yuanweather.scenelib.activity;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one like row's avatar and name views. It is stored as the row view's tag.
 */
class LikeViewHolder {

    ImageView imageView;
    TextView titleView;
    final SceneLikeAdapter adapter;

    LikeViewHolder(SceneLikeAdapter adapter) {
        this.adapter = adapter;
    }
}
