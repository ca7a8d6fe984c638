package com.nd.yuanweather.scenelib.customeview;

import android.view.View;

/**
 * Receives clicks on the placeholder of SceneIndexView.
 */
public interface OnSceneViewClickListener {
    public void onClick2(View v);
}
