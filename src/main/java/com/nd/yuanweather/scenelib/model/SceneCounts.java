package com.nd.yuanweather.scenelib.model;

/**
 * Plain holder for total, done and failed integer tallies.
 */
public class SceneCounts {

	public int total;
	
	public int done;
	
	public int failed;
}
