/*
 * Receives reply, like, delete and share taps with the tapped view and its row index.
 */
package com.nd.yuanweather.scenelib.adapter;

import android.view.View;

public interface OnItemActionListener {
    void onActionClick(View view, int position);
}
