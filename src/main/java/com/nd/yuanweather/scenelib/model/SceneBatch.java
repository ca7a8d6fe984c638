package com.nd.yuanweather.scenelib.model;

import java.util.ArrayList;

/**
 * Groups scene posts with a batch id and a separately stored size.
 */
public class SceneBatch {

	public ArrayList<ScenePost> scenes;
	
	public long batchId;
	
	public int size;
}
