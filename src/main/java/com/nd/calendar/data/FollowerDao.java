/*
 * Adds operations keyed by a long uid to the generic entity operations: a count, an existence
 * check and a list load into a caller's ArrayList.
 */
package com.nd.calendar.data;

import android.content.Context;

import com.nd.yuanweather.business.model.FollowerInfo;

import java.util.ArrayList;

public interface FollowerDao extends EntityDao<FollowerInfo>
{
	
	/**
	 * 查询出跟踪人员的总人数
	 * @param cxt
	 * @param lUid
	 * @return
	 */
	public int countFollowers(Context cxt, long lUid);

	public boolean exists(Context ctx, FollowerInfo info);
	
	public boolean loadFollowers(Context ctx, long lUid, ArrayList<FollowerInfo> alArray);
	

}
