/*
 * Callback that hands a selected SceneEntry to its implementer.
 */
package com.nd.yuanweather.scenelib.fragment;

import com.nd.yuanweather.scenelib.model.SceneEntry;

public interface ModelSelectListener {
    public void onSelect(SceneEntry entry);
}
