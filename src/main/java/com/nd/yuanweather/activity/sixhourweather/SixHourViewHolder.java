package com.nd.yuanweather.activity.sixhourweather;

import android.graphics.drawable.Drawable;

/**
 * Plain per-cell data holder; fields are public and filled in directly by callers.
 */
public class SixHourViewHolder {
	// 天气图标
	public Drawable weatherIcon;
	public int iconIndex;
	// 时刻标识字符
	public String hourLabel;

	// 显示的温度
	public String temperatureText;
	// 降水提示
	public int precipitation;
	// 风向风力字符
	public String windText;
	// 风力级别
	public int windScale;
	// 湿度
	public int humidity;
	// 降水概率
	public float rainChance;
}
