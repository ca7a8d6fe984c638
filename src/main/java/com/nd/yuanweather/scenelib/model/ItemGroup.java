/*
 * Holds a count beside a SceneEntry list, and the list starts empty.
 */
package com.nd.yuanweather.scenelib.model;

import java.util.ArrayList;

public class ItemGroup {

	public int count;
	
	public ArrayList<SceneEntry> items = new ArrayList<SceneEntry>();
	
}
