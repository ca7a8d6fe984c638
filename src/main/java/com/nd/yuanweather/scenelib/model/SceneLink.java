/*
 * Pairs a URL with an integer link type code.
 */
package com.nd.yuanweather.scenelib.model;

public class SceneLink {

	public String url;
	
	public int linkType;
	
}
