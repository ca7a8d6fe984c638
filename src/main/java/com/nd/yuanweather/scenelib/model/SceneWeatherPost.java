/*
 * ScenePost subclass carrying weather, city and upload details. It bases equals and hashCode on
 * cityId rather than sceneId, so two posts with the same cityId compare equal whatever their
 * sceneId.
 */
package com.nd.yuanweather.scenelib.model;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.RealTimeWeatherInfo;

import org.json.JSONObject;

public class SceneWeatherPost extends ScenePost {

	public String cityId;
	
	public String cityCode;
	
	public String districtName;
	
	public String cityName;
	
	public long weatherTime;
	
	public int weatherCode;
	
	public String[] imageUrls;
		
	public RealTimeWeatherInfo realTimeWeather;
	
	public boolean sponsored;
	
	public int temperature;
	
	
	/**
	 * transient fields are skipped by Java serialization and come back null after deserialization.
	 */
	public transient CityWeatherInfo cityWeather;
	
	public transient JSONObject rawJson;
	
	public transient JSONObject rawExtra;
	
	public boolean cached;
	
	public boolean pinned = false;
	
	public String imagePath;
	
	public long channelId;
	
	public String[] uploadExtra;
	
	public long topicId;
	
	public int weatherStat;
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof SceneWeatherPost)) {
			return false;
		}
		String otherCityId = ((SceneWeatherPost) obj).cityId;
		// Two posts that both have a null cityId compare equal here.
		return cityId == null ? otherCityId == null : cityId.equals(otherCityId);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((cityId == null) ? 0 : cityId.hashCode());
		return result;
	}
}
