package com.nd.yuanweather.event;

/**
 * Text for one notice. currentText and extraText may be null, and their views are then hidden.
 */
class WeatherNoticeInfo {
	public String text;// 通用
	public String currentText;// 加上当前天气信息
	public int cityId;
	public String extraText;// 备用信息
}
