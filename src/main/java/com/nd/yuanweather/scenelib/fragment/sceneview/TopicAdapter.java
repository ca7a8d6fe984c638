/*
 * Topic list adapter that draws each row's text through ArrayAdapter, then shows the selected row
 * in blue with a selected icon and the other rows in black. It reads its owner's selectedTopic on
 * every draw, so after changing it callers only need notifyDataSetChanged.
 */
package com.nd.yuanweather.scenelib.fragment.sceneview;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.model.SceneTopic;

import java.util.List;

class TopicAdapter extends ArrayAdapter<SceneTopic> {
	final TopicFragment owner;
	private List<SceneTopic> topics;

	public TopicAdapter(TopicFragment owner, List topics) {
		super(owner.activity, R.layout.scene_topic_row, android.R.id.text1, topics);
		this.owner = owner;
		this.topics = topics;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		view = super.getView(position, convertView, parent);
		SceneTopic topic = topics.get(position);
		// Rows with id 0 get their name set directly instead of the default text from
		// ArrayAdapter.
		if (topic.id == 0) {
			((TextView) view).setText(topic.name);
		}
		if ((owner.selectedTopic != null && owner.selectedTopic.equals(topic))
				|| (owner.selectedTopic == null && topic.id == 0)) {// 如果选中的话题不为空则话题相等选中
			((TextView) view).setTextColor(Color.parseColor("#1F9EFF"));
			((TextView) view).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_scene_topic_selected, 0, 0, 0);
		} else {
			((TextView) view).setTextColor(Color.BLACK);
			((TextView) view).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_scene_topic_normal, 0, 0, 0);
		}

		return view;
	}

	public void addTopics(List<SceneTopic> lists) {
		// This is the same list that was handed to ArrayAdapter, so the appended topics show after
		// the refresh.
		topics.addAll(lists);
		notifyDataSetChanged();
	}

}
