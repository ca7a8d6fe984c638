package com.ralrazo.CommData;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import com.nd.calendar.util.CommonUtils;

/**
 * Forecast by day. Slot 0 is yesterday, slot 1 today and the rest the following days, as the
 * server sends them ("days", each with date yyyy-MM-dd, weather, img, hightemp, lowtemp).
 */
public class DayWeatherInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	private DayInfo[] days = new DayInfo[0];
	private String sysDate;

	public boolean setJsonString(String json) {
		try {
			JSONObject o = new JSONObject(json);
			sysDate = o.optString("sysdate");
			JSONArray a = o.getJSONArray("days");
			DayInfo[] list = new DayInfo[a.length()];
			Calendar c = Calendar.getInstance();
			for (int i = 0; i < list.length; i++) {
				JSONObject d = a.getJSONObject(i);
				DayInfo day = new DayInfo();
				Date date = CommonUtils.parseDate(d.getString("date"));
				c.setTime(date);
				int m = c.get(Calendar.MONTH) + 1, dd = c.get(Calendar.DAY_OF_MONTH);
				day.date = m + "月" + dd + "日";
				day.date2 = String.format("%02d/%02d", m, dd);
				day.week = WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
				day.info = d.optString("weather");
				day.imgCode = d.optInt("img", -1);
				day.tempInfo.strDayTemp = d.optString("hightemp");
				day.tempInfo.strNightTemp = d.optString("lowtemp");
				day.tempOrg = day.tempInfo.strNightTemp + "~" + day.tempInfo.strDayTemp;
				day.temperature = day.tempOrg + "℃";
				list[i] = day;
			}
			days = list;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public DayInfo[] getDays() {
		return days;
	}

	public String getSysDate() {
		return sysDate;
	}

	/**
	 * One day: dates as "12月14日" and "12/14", weekday, weather text, icon code (-1 unknown),
	 * temperature range "low~high" (tempOrg) and with its unit (temperature).
	 */
	public static class DayInfo implements Serializable {
		private static final long serialVersionUID = 1L;

		public String date;
		public String date2;
		public String week;
		public String info;
		public int imgCode = -1;
		public String temperature;
		public String tempOrg;
		public TempInfo tempInfo = new TempInfo();
	}

	/**
	 * Day (high) and night (low) temperature as whole-degree text.
	 */
	public static class TempInfo implements Serializable {
		private static final long serialVersionUID = 1L;

		public String strDayTemp;
		public String strNightTemp;
	}
}
