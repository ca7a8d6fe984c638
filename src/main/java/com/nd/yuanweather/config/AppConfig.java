/*
 * Static accessors for app-wide settings. The app id and channel are read from and written to
 * ServiceConfig's shared static fields, while the vendor and an enabled flag are held in this
 * class.
 */
package com.nd.yuanweather.config;

import com.nd.calendar.common.ServiceConfig;

public final class AppConfig {

	public static final int getAppId() {
		return ServiceConfig.serviceAppId;
	}

	public static void setAppId(int appid) {
		ServiceConfig.serviceAppId = appid;
	}

	/**
	 * Reads the same ServiceConfig field as getAppId, so setAppId changes both results.
	 */
	public static int getSourceAppId() {
		return ServiceConfig.serviceAppId;
	}

	public static void setChannel(String channel) {
		ServiceConfig.serviceKey = channel;
	}

	public static void setEnabled(boolean enable) {
		enabled = enable;
	}

	public static final String getChannel() {
		return ServiceConfig.serviceKey;
	}

	public static void setVendor(String name) {
		AppConfig.vendor = name;
	}

	public static String getVendor() {
		return vendor;
	}

	public static boolean isEnabled() {
		
		return enabled;
	}

	/**
	 * Default vendor name until setVendor replaces it.
	 */
	private static String vendor = "examplevendor";
	
	/**
	 * Starts as true until setEnabled(false) is called.
	 */
	private static boolean enabled =  true;
}
