/*
 * Holds a page of follow-list uids with the owner's uid and counts.
 */
package com.nd.yuanweather.business.model;

public class FollowerListUid 
{
    //关注列表uid数据
    
    /** 当前用户id */
	public long uid;
	
	/** 返回记录总数 */
	public int total;
	
	public int total_find;
	
	/** 用户id列表 */
	public long[] data;
}
