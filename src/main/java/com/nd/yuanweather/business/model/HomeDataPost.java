/*
 * Holds the common fields of a posted home item. These are id, title, body, score, app id,
 * parameters, consume state and coordinates as strings. The constants name six type codes (1 to
 * 6).
 */
package com.nd.yuanweather.business.model;

import java.io.Serializable;

public class HomeDataPost implements Serializable {

	public static final int TYPE_SCENE = 1;
	public static final int TYPE_NAME_PAY = 2;// 名字付费测试
	public static final int TYPE_MATCH_PAY = 3;// 合八字付费测试
	public static final int TYPE_TEXT = 4;// 纯文本
	public static final int TYPE_TEST = 5;// 完整的随机测试
	public static final int TYPE_MATCH = 6;// 完整的合八字测试

	/**
	 * HomeDataInfo.equals compares items by this value.
	 */
	public long id;
	public String title;

	/** 内容主体 */
	public String desc;
	public float score; // 热度
	public int app_id; // 应用id
	public HomeDataParam param;
	public int consume_stat; // 付费权益消耗状态
	public String latitude; // 纬度
	public String longitude; // 经度
}
