/*
 * Holds a count together with first and last time values.
 */
package com.nd.yuanweather.scenelib.model;

public class SceneStats {

	public int count;
	
	public long firstTime;
	
	public long lastTime;
}
