package com.nd.yuanweather.business.data;

import com.ralrazo.CommData.CityStruct;

public interface CityFinder {
	boolean isReady();
	/**
	 * Longitude comes before latitude. The match is written into city.
	 */
	boolean findNearest(double lon, double lat,CityStruct city);
	void setEnabled(boolean enabled);
}
