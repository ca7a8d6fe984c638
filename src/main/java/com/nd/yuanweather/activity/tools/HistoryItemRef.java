package com.nd.yuanweather.activity.tools;

import com.ralrazo.CommData.DivineHistoryInfo;

/**
 * 预测记录定位对象.
 * 根据{@link #groupIndex}和{@link #childIndex}可以在List中定位到具体的记录
 */
public class HistoryItemRef {
	/**
	 * 分组id
	 */
	public int groupIndex;
	
	/**
	 * 分组内位置
	 */
	public int childIndex;
	
	/**
	 * 预测记录对象
	 */
	public DivineHistoryInfo info;
}
