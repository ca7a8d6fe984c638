package com.nd.yuanweather.scenelib.adapter.cards;

import com.nd.yuanweather.business.model.HomeDataInfo;

/**
 * 只显示描述文本的首页数据，由 {@link DescCardHolder} 显示。
 */
public class DescHomeDataInfo extends HomeDataInfo {
}
