/*
 * Callback for a tapped TimeScrollGridView item, with its position and view.
 */
package com.nd.yuanweather.scenelib.customeview;

import android.view.View;

public interface OnGridItemClickListener {
    public void onItemClick(TimeScrollGridView grid, int position, View itemView);
}
