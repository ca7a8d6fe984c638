package com.nd.yuanweather.business;

/**
 * Lookups between area codes and names. AccountManager's implementation delegates every call to AreaCsv.
 */
public interface AreaProvider {
	String[] getProvinces();

	/** The cities of a province given by its name or its code. */
	String[] getCities(String province);

	String getProvinceCode(String provinceName);

	String getCityName(String cityCode);

	/** The code of the area of that name. */
	String getAreaCode(String areaName);

	default String getAreaName(String areaCode) {
		return getCityName(areaCode);
	}
}
