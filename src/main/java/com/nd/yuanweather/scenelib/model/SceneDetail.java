package com.nd.yuanweather.scenelib.model;

import org.json.JSONObject;

/**
 * Parsed scene detail. JSON objects are kept beside the typed fields.
 */
public class SceneDetail extends BaseModel {
	
	/**
	 * Scene title
	 */
	public String title;
	
	/**
	 * Scene desc
	 */
	public String description;
	
	public int replyCount; 
	
	public int favorCount;
	
	/**
	 * Scene topic
	 */
	public SceneTopic topic;
	
	/**
	 * Scene location
	 */
	public SceneLocation location;
	
	/**
	 * Stored separately from images, which stays null until assigned.
	 */
	public int photoCount;
	
	/**
	 * Scene images
	 */
	public SceneImage[] images;
	
	/**
	 * Scene weather info
	 */
	public SceneWeatherInfo weatherInfo;
	
	public int pageIndex;
	
	/**
	 * Create time;
	 */
	public long createTime;

	/**
	 * Update time
	 */
	public long updateTime;
	
	/**
	 * Scene status
	 */
	public int status;
	
	public JSONObject extraJson;
	
	public JSONObject rawJson;
}
