/*
 * Locates a city from longitude and latitude into a CityStruct, with a GPS on/off switch.
 */
package com.nd.yuanweather.business.data;

import com.ralrazo.CommData.CityStruct;

public interface CityFinder {
	boolean isGpsEnabled();
	boolean locateCity(double lon, double lat,CityStruct city);
	void setGpsEnabled(boolean enabled);
}
