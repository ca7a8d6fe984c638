package com.nd.yuanweather.activity.tools;

/**
 * One day found by the yi/ji search: its date, lunar description, the yi and ji texts (and their
 * display forms with the searched term marked) and the day's chong.
 */
public class YujiItem {
	public String dateText;
	public String dateFormatted;
	public String description;
	public String yi;
	public String ji;
	public String yiDisplay;
	public String jiDisplay;
	public String chong;
}
