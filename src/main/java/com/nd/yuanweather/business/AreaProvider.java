package com.nd.yuanweather.business;

/**
 * These are code-to-name lookups. AccountManager's implementation delegates every call to AreaCsv.
 */
public interface AreaProvider {
	String[] getProvinces();

	String[] getCities(String provinceCode);

	String getProvinceName(String provinceCode);

	String getCityName(String cityCode);
}
