/*
 * A post fragment for a topic. It builds a TopicPostView on the layout_post_topic content and
 * hands it the SceneTopic read from saved state or from the arguments, both under the "topic" key.
 * The topic is written back to saved state, so it survives recreation.
 */
package com.nd.yuanweather.scenelib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.fragment.view.PostView;
import com.nd.yuanweather.scenelib.fragment.postview.TopicPostView;
import com.nd.yuanweather.scenelib.model.SceneTopic;

public class TopicPostFragment extends BasePostFragment {
	private SceneTopic topic;

	@Override
	protected PostView createPostView() {
		return new TopicPostView(this,contentView);
	}

	@Override
	protected View createContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// When container is non-null, the layout is attached to it and the container itself is
		// returned as contentView.
		return inflater.inflate(R.layout.layout_post_topic, container);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // topic stays null when there is neither saved state nor arguments, and setTopic then
        // receives null. The cast holds because createPostView returns a TopicPostView.
        if (savedInstanceState != null) {
            // The topic comes from saved state; on first creation, from the arguments under the
            // same key.
            topic = savedInstanceState.getParcelable("topic");
        } else if (getArguments() != null) {
            topic = getArguments().getParcelable("topic");
        }
        ((TopicPostView) postView).setTopic(topic);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        // Written after super, which has already saved the PostView's state into the same bundle.
        outState.putParcelable("topic",topic);
	}
}
