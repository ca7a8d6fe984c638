/*
 * Mutable holder for an app id, an app key and an Android context; the fields are public and the
 * setters store values without checks.
 */
package com.nd.commplatform.entry;

import android.content.Context;

public class NdAppInfo {
	public int appId;
	public String appKey;
	public Context context;
	
	/**
	 * 设置上下文
	 *
	 */
	public void setContext(Context context)
	{
		this.context = context;
	}
	
	
	/**
	 * 设置appId
	 *
	 */
	public void setAppId(int appId)
	{
		this.appId = appId;
	}
	
	/**
	 * 设置appKey
	 *
	 */
	public void setAppKey(String appKey)
	{
		this.appKey = appKey;
	}

}
