/*
 * Callback for a click on a list row with its position and id.
 */
package com.nd.yuanweather.scenelib.adapter;

import android.view.View;

public interface ItemClickListener
{
    void onItemClick(View view, int position, long id);
}
