/*
 * Holds a news type id, its name and a creation time.
 */
package com.nd.yuanweather.business.model;

public class NewsType{

	public int id;   //资讯类型id
	public String name; //类型名
	public long create_time;
	
}
