/*
 * Click handler whose clicks open TopicFakePostDlgActivity for the given topic instead of the
 * generic dialog. The anonymous path is inherited unchanged.
 */
package com.nd.yuanweather.scenelib.fragment.postview;

import android.view.View;

import com.nd.yuanweather.scenelib.activity.TopicFakePostDlgActivity;
import com.nd.yuanweather.scenelib.model.SceneTopic;

public class TopicPostClickHandler extends PostClickHandler {

	SceneTopic topic;

	public TopicPostClickHandler(View view, SceneTopic topic) {
		super(view);
		this.topic = topic;
	}
	
	@Override
	public void openPostDialog() {
		TopicFakePostDlgActivity.start(context, topic);
	}
}
