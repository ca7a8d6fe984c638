/*
 * Carries the flags and data that loadPopTips computes into the tips window, which consumes
 * adList.
 */
package com.nd.yuanweather.event;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.PopTipsAdInfo;

import java.util.LinkedHashMap;
import java.util.List;

public class PopTipsState {
	public boolean otherTips;// 其他广告提示
	public boolean receiverDisabledTips;// 盼达推荐提示
	public boolean lunarTips;		// 按日期的提示
	public boolean fortuneTips;		// 运势，只在没登陆的情况下显示，一月一次
	public boolean homeWidgetTips;	// 桌面 widget 提示
	public boolean shareFortuneTips;// 判断是否要显示分享相关的广告
	/**
	 * Good-day texts keyed by date, or null when the lunar tip does not qualify.
	 */
	public LinkedHashMap<DateInfo, String> tipsByDate;
	public List<PopTipsAdInfo> adList;
}
