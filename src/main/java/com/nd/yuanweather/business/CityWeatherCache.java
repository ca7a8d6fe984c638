/*
 * Holds the city weather list, the current city index, and the time zone offset and day of month
 * it was loaded for, so staleness can be checked.
 */
package com.nd.yuanweather.business;

import com.ralrazo.CommData.CityWeatherInfo;

import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

class CityWeatherCache {
	List<CityWeatherInfo> cityWeatherInfos = new Vector<CityWeatherInfo>();
	int timeZoneOffset = TimeZone.getDefault().getRawOffset();
	int dayOfMonth;
	int currentIndex = 0;
	boolean loaded = false;
}
