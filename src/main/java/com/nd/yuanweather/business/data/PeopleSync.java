/*
 * Saves, removes and syncs people per user id; FortuneCalculator treats save returning 0 and
 * remove returning 1 as success.
 */
package com.nd.yuanweather.business.data;

import android.content.Context;

import com.ralrazo.CommData.fortune.PeopleParam;

public interface PeopleSync {
	boolean isSynced(Context context,long iUid);
	int sync(Context context,long iUid,SyncProgressListener listener);	
	int save(Context context,PeopleParam people);	
	int remove(Context context,PeopleParam people);	
}
