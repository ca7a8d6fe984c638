package com.nd.yuanweather.scenelib.fragment.postoption;

import com.nd.yuanweather.scenelib.model.SceneOrder;

import java.util.ArrayList;

/**
 * The host of TagListFragment hears of each change of the chosen tags.
 */
public interface TagListListener {
    void onTagsChanged(ArrayList<SceneOrder> selected);
}
