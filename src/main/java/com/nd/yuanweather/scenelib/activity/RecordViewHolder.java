package com.nd.yuanweather.scenelib.activity;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one record row's photo, date and title views. It is stored as the row view's tag.
 */
class RecordViewHolder {
    public ImageView photoView;
    public TextView dateView;
    public TextView titleView;
    final SceneRecordAdapter adapter;

    RecordViewHolder(SceneRecordAdapter adapter) {
        this.adapter = adapter;
    }

}
