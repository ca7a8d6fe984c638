package com.nd.yuanweather.business;

/**
 * These are code-to-name lookups. AccountManager's implementation delegates every call to AreaCsv.
 */
public interface AreaProvider {
	String[] getProvinces();

	String[] getCities(String provinceCode);

	String getProvinceName(String provinceCode);

	String getCityName(String cityCode);

	/** The code of the area of that name. */
	String getAreaCode(String areaName);

	default String getAreaName(String areaCode) {
		return getCityName(areaCode);
	}
}
