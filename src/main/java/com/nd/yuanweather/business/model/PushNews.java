/*
 * Holds one page of pushed news items, the total, and the timestamp of the previous fetch.
 */
package com.nd.yuanweather.business.model;

public class PushNews {
	
	/** 上次获取数据的时间 */
	public long pre_timestamp;
	/** 总数 */
	public int total;
	
	public NewsItem[] data;
	
}
