/*
 * Describes one image by url, width, height and a cover flag.
 */
package com.nd.yuanweather.scenelib.model;

public class SceneImage {

	public String url;
	
	public boolean isCover;
	
	public int width;
	
	public int height;
}
