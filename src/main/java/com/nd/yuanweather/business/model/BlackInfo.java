package com.nd.yuanweather.business.model;

/** 好友黑名单项 */
public class BlackInfo{

	public long uid;
	public String username;
	public String realname;
	/**
	 * Sort key for BlackInfo$BlackInfoComparator; it must be non-null and non-empty.
	 */
	public String nickname;
	public long   friendid;
	public String comment;//备注
	
}
