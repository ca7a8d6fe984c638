package com.nd.yuanweather.scenelib.model;

/**
 * Weather snapshot for a city, with every value held as a string.
 */
public class SceneWeatherInfo {

	public String cityName;
	
	public String temperature;
	
	public String windDirection;
	
	public String weatherText;
	
	public String icon;
	
	public String humidity;
}
