/*
 * Callback run when the scene card's placeholder view is tapped.
 */
package com.nd.yuanweather.scenelib.customeview;

import android.view.View;

public interface OnSceneViewClickListener {
    public void onPlaceholderClick(View v);
}
