/*
 * Wraps one ScenePost, given at construction, in a public field.
 */
package com.nd.yuanweather.event;

import com.nd.yuanweather.scenelib.model.ScenePost;

public class PrimarySceneHolder {
	public ScenePost model = null;
	
	public PrimarySceneHolder(ScenePost m) {
		model = m;
	}
}
