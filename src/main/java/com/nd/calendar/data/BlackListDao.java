/*
 * Adds a per-uid count and an existence check to the generic entity operations.
 */
package com.nd.calendar.data;

import android.content.Context;

import com.nd.yuanweather.business.model.BlackInfo;

public interface BlackListDao extends EntityDao<BlackInfo> 
{
	public int countBlackList(Context cxt, long lUid);

	public boolean exists(Context ctx, BlackInfo info);

}
