/*
 * Holds the current weather read from one JSON object. Every text field starts as "" and
 * weatherCode starts as -1 until the first parse. getTemp and getWind build display text from the
 * stored fields, and isNullData tells whether a parse brought anything usable.
 */
package com.ralrazo.CommData;

import java.io.Serializable;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Weather observed now: time, temperature, weather text and icon code, wind direction and
 * strength, humidity, UV and cloud information.
 */
public class RealTimeWeatherInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String time = "";
	private String tempValue = "";
	private String nowWeather = "";
	private int weatherCode = -1;
	private String WD = "";
	private String WS = "";
	private String humidity = "";
	private String uv = "";
	private String clxx = "";

	/**
	 * Only the JSONObject constructor can fail here. A failure therefore returns false before any
	 * field is assigned, and the previous reading stays.
	 */
	public boolean setJsonString(String json) {
		try {
			JSONObject o = new JSONObject(json);
			time = o.optString("time");
			tempValue = o.optString("temp");
			nowWeather = o.optString("weather");
			// A missing or non-numeric img leaves the icon code at -1.
			weatherCode = o.optInt("img", -1);
			WD = o.optString("wd");
			WS = o.optString("ws");
			humidity = o.optString("humidity");
			uv = o.optString("uv");
			clxx = o.optString("clxx");
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean isNullData() {
		// The reading is empty only when both the temperature and the weather text are empty;
		// either one alone makes it usable.
		return TextUtils.isEmpty(tempValue) && TextUtils.isEmpty(nowWeather);
	}

	public String getTime() {
		return time;
	}

	public String getTempValue() {
		return tempValue;
	}

	public String getTemp() {
		// The unit is added only to a non-empty value: "5" gives "5℃", and no data gives "" rather
		// than a bare unit.
		return TextUtils.isEmpty(tempValue) ? "" : tempValue + "℃";
	}

	public String getNowWeather() {
		return nowWeather;
	}

	public int getWeatherCode() {
		return weatherCode;
	}

	public String getWD() {
		return WD;
	}

	public String getWS() {
		return WS;
	}

	public String getWind() {
		// Direction and strength are joined with no separator; an empty part simply drops out.
		return WD + WS;
	}

	public String getHumidity() {
		return humidity;
	}

	public String getUv() {
		return uv;
	}

	public String getClxx() {
		return clxx;
	}
}
