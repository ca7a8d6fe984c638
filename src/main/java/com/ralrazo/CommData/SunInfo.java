/*
 * Reads the sunrise, sunset and time-zone text from one JSON object and hands the values out
 * unchanged.
 */
package com.ralrazo.CommData;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Sunrise and sunset ("HH:mm", city time) and the city's time zone ("GMT+8").
 */
public class SunInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String sunrise;
	private String sunset;
	private String GMT;

	public boolean setJsonString(String json) {
		try {
			JSONObject o = new JSONObject(json);
			// The null fallback keeps a missing key as null rather than "", so a caller must check
			// for null before using a time.
			sunrise = o.optString("sunrise", null);
			sunset = o.optString("sunset", null);
			GMT = o.optString("gmt", null);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public String getSunriseString() {
		return sunrise;
	}

	public String getSunsetString() {
		return sunset;
	}

	public String getGMT() {
		return GMT;
	}
}
