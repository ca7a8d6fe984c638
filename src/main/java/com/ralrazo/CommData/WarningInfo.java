/*
 * Parses one warning from a JSON object into text fields that start as "". Because optString is
 * used, a missing key gives "" rather than an error. warnCount is not read from the JSON. A parse
 * leaves it alone, and only setWarnCount changes it, so a caller must set it separately.
 */
package com.ralrazo.CommData;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One weather warning as the server sends it: issuer (title), weather kind and its number, colour
 * level, text, guide and standard. warnCount is how many warnings the city has in force.
 */
public class WarningInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id = "";
	private String city = "";
	private String cityName = "";
	private String title = "";
	private String weather = "";
	private String weatherNo = "";
	private String color = "";
	private String content = "";
	private String guide = "";
	private String standard = "";
	private String time = "";
	/**
	 * Defaults to 0 and is kept across calls to setJsonString.
	 */
	private int warnCount;

	/**
	 * Returns false only when the text is not a JSON object. That check happens before any field
	 * is assigned, so a failed call leaves the previous warning in place.
	 */
	public boolean setJsonString(String json) {
		try {
			JSONObject o = new JSONObject(json);
			id = o.optString("id");
			city = o.optString("city");
			cityName = o.optString("cityName");
			title = o.optString("title");
			weather = o.optString("weather");
			weatherNo = o.optString("weatherNo");
			color = o.optString("color");
			content = o.optString("content");
			guide = o.optString("guide");
			standard = o.optString("standard");
			time = o.optString("time");
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public String getId() {
		return id;
	}

	public String getCity() {
		return city;
	}

	public String getCityName() {
		return cityName;
	}

	public String getTitle() {
		return title;
	}

	public String getWeather() {
		return weather;
	}

	public String getWeatherNo() {
		return weatherNo;
	}

	public String getColor() {
		return color;
	}

	public String getContent() {
		return content;
	}

	public String getGuide() {
		return guide;
	}

	public String getStandard() {
		return standard;
	}

	public String getTime() {
		return time;
	}

	public int getWarnCount() {
		return warnCount;
	}

	public void setWarnCount(int warnCount) {
		this.warnCount = warnCount;
	}
}
