/*
 * Caches a row's title and subtitle views together with the owning TextAdapter.
 */
package com.nd.yuanweather.adapter;

import android.widget.TextView;

class TextViewHolder {
    final TextAdapter owner;
    TextView titleView;
    TextView subtitleView;

    TextViewHolder(TextAdapter adapter) {
        owner = adapter;
    }
}
