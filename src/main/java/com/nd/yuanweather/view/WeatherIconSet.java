/*
 * Sorts one AlarmWeatherInfo's day and night data into a primary and a secondary slot: icon
 * resource, temperature string, background drawable and label string. Nothing is filled in until
 * resolve() runs, so the getters return 0 or null before then. resolve returns this, so calls can
 * be chained.
 */
package com.nd.yuanweather.view;

import com.nd.yuanweather.R;
import com.nd.yuanweather.business.model.AlarmWeatherInfo;
import com.nd.yuanweather.business.almanac.WeatherIcons;

/**
 * 根据昼夜状态整理两组天气图标、温度与背景资源
 */
class WeatherIconSet {
	private int primaryIcon;
	private int secondaryIcon;
	private String primaryTemp;
	private String secondaryTemp;
	private int primaryBackground;
	private int secondaryBackground;
	private int primaryTextRes;
	private int secondaryTextRes;
	final AlarmDialog dialog;
	private AlarmWeatherInfo info;

	/**
	 * info is only read when resolve runs, so changes made to it before then are picked up.
	 */
	public WeatherIconSet(AlarmDialog dialog, AlarmWeatherInfo info) {
		this.dialog = dialog;
		this.info = info;
	}

	public int getPrimaryIcon() {
		return primaryIcon;
	}

	public int getSecondaryIcon() {
		return secondaryIcon;
	}

	public String getPrimaryTemp() {
		return primaryTemp;
	}

	public String getSecondaryTemp() {
		return secondaryTemp;
	}

	public int getPrimaryBackground() {
		return primaryBackground;
	}

	public int getSecondaryBackground() {
		return secondaryBackground;
	}

	public int getPrimaryTextRes() {
		return primaryTextRes;
	}

	public int getSecondaryTextRes() {
		return secondaryTextRes;
	}

	/**
	 * Reads only info.isNight to pick the branch. The icon helper gets true for the night image
	 * and false for the day image.
	 */
	public WeatherIconSet resolve() {
		// At night the night icon, the night (low) temperature and the bg_mintemp background take
		// the primary slot. By day the order is reversed, so each field in one branch holds the
		// other branch's value.
		if (info.isNight) {
			primaryIcon = WeatherIcons.getIconRes(info.iNightImg, true);
			secondaryIcon = WeatherIcons.getIconRes(info.iDayImg, false);
			primaryTemp = info.strNightTemp;
			secondaryTemp = info.strDayTemp;
			primaryBackground = R.drawable.bg_mintemp;
			secondaryBackground = R.drawable.bg_highttemp;
			primaryTextRes = R.string.night;
			secondaryTextRes = R.string.day;
		} else {
			primaryIcon = WeatherIcons.getIconRes(info.iDayImg, false);
			secondaryIcon = WeatherIcons.getIconRes(info.iNightImg, true);
			primaryTemp = info.strDayTemp;
			secondaryTemp = info.strNightTemp;
			primaryBackground = R.drawable.bg_highttemp;
			secondaryBackground = R.drawable.bg_mintemp;
			primaryTextRes = R.string.day;
			secondaryTextRes = R.string.night;
		}
		return this;
	}
}
