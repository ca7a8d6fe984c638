/*
 * Shared string keys for passing a URL, a title, a posted result and a name to match.
 */
package com.nd.yuanweather.config;

public final class IntentKeys {
	public static String urlKey = "URL";
	public static String titleKey = "TITLE";
	// 通用提交结果数据的关键字
	public static String postResultKey = "POST_RESULT";
	public static String nameToMatchKey = "NAME_TO_MATCH";
}
