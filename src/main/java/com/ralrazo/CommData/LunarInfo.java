package com.ralrazo.CommData;

/**
 * A lunar date as names: the year's stem and branch, its zodiac animal, the month and day names
 * ("正", "初一") and whether the month is a leap month.
 */
public class LunarInfo {
	public String tiangan = "";
	public String dizhi = "";
	public String shenxiao = "";
	public String monthname = "";
	public String dayname = "";
	public boolean isLeepMonth;

	public String getTiangan() {
		return tiangan;
	}

	public String getDizhi() {
		return dizhi;
	}

	public String getShenxiao() {
		return shenxiao;
	}

	public String getMonthname() {
		return monthname;
	}

	public String getDayname() {
		return dayname;
	}

	public boolean isLeepMonth() {
		return isLeepMonth;
	}
}
