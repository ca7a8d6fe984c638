/*
 * Callback for a tapped TimeScrollListView item, with its position and view.
 */
package com.nd.yuanweather.scenelib.customeview;

import android.view.View;

public interface OnListItemClickListener {
    public void onItemClick(TimeScrollListView list, int position, View itemView);
}
