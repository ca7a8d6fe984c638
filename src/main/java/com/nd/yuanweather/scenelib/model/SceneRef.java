/*
 * Holds a single target id as a long.
 */
package com.nd.yuanweather.scenelib.model;

public class SceneRef {

	public long targetId;
}
