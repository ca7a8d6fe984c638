/*
 * Adds a night flag and separate day and night image ints to the inherited TempInfo values.
 */
package com.nd.yuanweather.business.model;

import com.ralrazo.CommData.DayWeatherInfo.TempInfo;

public class AlarmWeatherInfo extends TempInfo {
	public boolean isNight; //是否晚上
	public int iDayImg;
	public int iNightImg;
}
