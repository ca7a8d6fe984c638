/*
 * Wraps one SceneTopic, given at construction, in a public field.
 */
package com.nd.yuanweather.event;

import com.nd.yuanweather.scenelib.model.SceneTopic;

public class TopicHolder {
	public SceneTopic topic;
	
	public TopicHolder(SceneTopic topic) {
		this.topic = topic;
	}
}
