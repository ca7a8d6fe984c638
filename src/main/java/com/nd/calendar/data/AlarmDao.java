package com.nd.calendar.data;

import android.content.Context;

import com.nd.yuanweather.business.model.AlarmInfo;

import java.util.ArrayList;

/**
 * Alarm storage, adding a batch insert and a state update by id.
 */
public interface AlarmDao extends EntityDao<AlarmInfo>
{
	public boolean insertAlarms(Context ctx, ArrayList<AlarmInfo> alArray);

	public boolean updateAlarmState(Context ctx, int nId, int nState);
}
