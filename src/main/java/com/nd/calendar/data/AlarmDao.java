package com.nd.calendar.data;

import android.content.Context;

import com.nd.yuanweather.business.model.AlarmInfo;

import java.util.ArrayList;

/**
 * Alarm storage: single alarms, loading all or the active ones, and a state update by id.
 */
public interface AlarmDao
{
	public boolean addAlarm(Context ctx, AlarmInfo info);

	public boolean updateAlarm(Context ctx, AlarmInfo info);

	public boolean loadAll(Context ctx, ArrayList<AlarmInfo> alData);

	public boolean loadAlarm(Context ctx, Object filter);

	public boolean deleteAlarm(Context ctx, Object info);

	public boolean loadActiveAlarms(Context ctx, ArrayList<AlarmInfo> alArray);

	public boolean updateAlarmState(Context ctx, int nId, int nState);
}
