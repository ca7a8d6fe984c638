/*
 * Holds a day reminder and a night reminder together with the server date they belong to, filled
 * either from JSON by setJsonString or through the setters.
 */
package com.ralrazo.CommData;

import android.text.TextUtils;

import com.nd.calendar.util.CommonUtils;

import org.json.JSONObject;

/******************* 温馨提醒数据类******************/

public class YbtxInfo
{
	private String dayInfo;
	private String nightInfo;
	private String sysDate;

	public void setDayInfo(String dayInfo)
	{
		this.dayInfo = dayInfo;
	}

	public void setNightInfo(String nightInfo)
	{
		this.nightInfo = nightInfo;
	}

	public void setSysDate(String sysDate)
	{
		this.sysDate = sysDate;
	}

	public String getDayInfo()
	{
		return dayInfo;
	}

	public String getNightInfo()
	{
		return nightInfo;
	}

	public boolean isToday()
	{
		// The reminder counts as today's only when sysDate starts with the current key; a null or
		// empty sysDate gives false.
		String curKey = CommonUtils.getCurrentKey();
		if (!TextUtils.isEmpty(sysDate))
			return sysDate.startsWith(curKey);
		return false;
	}

	/**
	 * All three keys are required. If one is missing, fields assigned before it keep their new
	 * values and false is returned silently; for example, daytx present but nighttx missing
	 * updates only dayInfo.
	 */
	public boolean setJsonString(String data)
	{
		try
		{
			JSONObject jsonTemp = new JSONObject(data);
			dayInfo = jsonTemp.getString("daytx");
			nightInfo = jsonTemp.getString("nighttx");
			sysDate = jsonTemp.getString("sysdate");
			return true;
		}
		catch (Exception e)
		{
		}
		return false;
	}
}
