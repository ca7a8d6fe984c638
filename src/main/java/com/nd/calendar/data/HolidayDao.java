/*
 * Holiday storage with single saves, deletion and counts by year, and loads between begin and end
 * dates given as Strings.
 */
package com.nd.calendar.data;

import android.content.Context;

import com.ralrazo.CommData.HolidayInfo;

import java.util.ArrayList;

public interface HolidayDao
{
	public boolean saveHoliday(Context ctx, HolidayInfo hi);

	public boolean deleteHolidays(Context ctx, int iYear);
	
	public int getHolidayCount(Context ctx, int iYear);

	public boolean loadHolidays(Context ctx, String strBeginDate, String strEndDate, ArrayList<HolidayInfo> alHolidayArray);
	
}
