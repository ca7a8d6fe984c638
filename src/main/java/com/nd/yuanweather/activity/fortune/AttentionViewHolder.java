/*
 * Caches the icon, title and description views of one attention row, so a recycled row skips
 * findViewById.
 */
package com.nd.yuanweather.activity.fortune;

import android.widget.ImageView;
import android.widget.TextView;

class AttentionViewHolder {
    
    final AttentionListAdapter adapter;
    
    public ImageView icon;
    public TextView titleText;
    public TextView descriptionText;
    
    AttentionViewHolder(AttentionListAdapter adapter1) {
        adapter = adapter1;
    }
}
