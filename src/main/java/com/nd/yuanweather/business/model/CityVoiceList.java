package com.nd.yuanweather.business.model;

/**
 * 城市播报列表
 */
public class CityVoiceList {

	/**
	 * Each entry holds a voice id, city name and download URL.
	 */
	public CityVoiceList$CityVoiceInfo[] cityvoicelist;

}
