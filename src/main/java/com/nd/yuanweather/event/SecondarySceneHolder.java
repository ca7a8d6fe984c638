/*
 * Wraps one ScenePost in a public field, the same shape as PrimarySceneHolder.
 */
package com.nd.yuanweather.event;

import com.nd.yuanweather.scenelib.model.ScenePost;

public class SecondarySceneHolder {
	public ScenePost model;
	
	public SecondarySceneHolder(ScenePost m) {
		model = m;
	}
}
