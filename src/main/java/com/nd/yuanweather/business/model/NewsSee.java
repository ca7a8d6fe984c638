/*
 * Holds a news item id and a view count.
 */
package com.nd.yuanweather.business.model;

public class NewsSee{

	public int id;
	public int num;

}
