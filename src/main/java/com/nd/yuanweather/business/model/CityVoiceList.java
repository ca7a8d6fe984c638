/*
 * Holds a list of city voice entries, each with an id, a city name and a download URL.
 */
package com.nd.yuanweather.business.model;

/**
 * 城市播报列表
 */
public class CityVoiceList {

	public CityVoiceInfo[] cityvoicelist;

	public static class CityVoiceInfo
	{
		public int voiceid;
		public String cityname;
		public String downurl;
	}
}
