/*
 * Events that a host activity receives from the scene sub-pages; each sub-page's createView
 * rejects a host that does not implement it.
 */
package com.nd.yuanweather.scenelib.fragment.sceneview;

import com.nd.yuanweather.scenelib.model.SceneOrder;
import com.nd.yuanweather.scenelib.model.SceneTopic;

import java.util.ArrayList;

public interface SceneCallback
{
    void onTopicSelected(SceneTopic topic);

    void onItemsChanged(ArrayList<SceneOrder> items);

    void onChoiceChanged(boolean leftSelected);

    void onEmptyResult();

    void onModeChanged(boolean isScene);

}
