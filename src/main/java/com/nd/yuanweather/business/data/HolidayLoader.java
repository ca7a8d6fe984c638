/*
 * Reads holiday records for a month, a year or a date range from a local holiday table into a
 * `SparseArray`, and refreshes that table from the remote calendar API. `syncHolidays` decides
 * from two stored version numbers whether a refresh is needed. It then fetches last, current and
 * next year, replacing each year's rows only when the server returned data. The load methods only
 * read the local table. The two static helpers do no work and return null.
 */
package com.nd.yuanweather.business.data;

import android.content.Context;
import android.util.SparseArray;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HolidayInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.nd.calendar.util.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 该类用来读取假期信息，从本地数据库读取，并从网络同步到本地
 *
 */
public class HolidayLoader {
	
	private com.nd.calendar.data.HolidayDao	holidayDb = null;
	private com.nd.calendar.api.CalendarApi 	remoteStore = null;
	private Context			appContext = null;
	private com.nd.calendar.common.ConfigHelper prefs = null;
	
	/**
	 * 静态方法，当前不生成显示文本，始终返回 null
	 * @param dateInfo
	 */
	public static String formatDateInfo(DateInfo dateInfo) {
		String divTitle = null;		
		return divTitle;
	}
	
	/**
	 * 静态方法，当前不解析黄历信息，始终返回 null
	 * @param xmlString
	 */
	public static HuangLiExplainInfo parseHuangLiExplain(String xmlString) {
		return null;
	}

	
	/**
	 * Resolves the application context once and builds the API, config and DAO objects from it, so
	 * they outlive the caller's context.
	 */
	public HolidayLoader(Context context) {
		appContext = CommonUtils.getAppContext(context);
		
		remoteStore = com.nd.calendar.api.CalendarApi.getInstance(appContext);
		prefs = com.nd.calendar.common.ConfigHelper.getInstance(appContext);
		
		holidayDb = new com.nd.calendar.cache.HolidayDao();
		
	}
	
	/**
	 * 按月加载假期信息，以日为键
	 * @param context 上下文
	 */
	public boolean loadHolidaysByMonth(Context context, int year, int month, SparseArray<HolidayInfo> holidays) {
		holidays.clear();
		
		ArrayList<HolidayInfo> holidayList = new ArrayList<HolidayInfo>();
		
		String beginDate = "";
		String endDate = "";
		// A positive month reads day 01 to day 31 of that month for every month, so the bound
		// covers the longest month. A month of 0 or below reads the whole year, for example
		// "2024-01-01" to "2024-12-31".
		if (month > 0) {
			beginDate = String.format("%d-%02d", year, month) + "-01"; 
			endDate = String.format("%d-%02d", year, month) + "-31"; ;
		} else {
			beginDate = year + "-01-01";
			endDate = year + "-12-31";
		}
		
		//遍历里面的元素
		holidayDb.loadHolidays(context, beginDate, endDate, holidayList);
		for (HolidayInfo holidayInfo: holidayList) {
			// Keys are the day of the month; for example, a record on the 1st is stored under key
			// 1.
			holidays.put(holidayInfo.mDay, holidayInfo);
		}
		
		holidayList.clear();
		
		return holidays.size() > 0;
	}
	
	/**
	 * 按某年某月某日，加载假期信息
	 * @param context
	 * @param beginDate 起始日期
	 * @param endDate 结束日期
	 * @param holidays 返回值
	 */
	public boolean loadHolidaysByDate(Context context, DateInfo beginDate, DateInfo endDate, SparseArray<HolidayInfo> holidays) {
		holidays.clear();
		
		ArrayList<HolidayInfo> holidayList = new ArrayList<HolidayInfo>();
		
		String dateBegin = "";
		String dateEnd = "";
		// With no end date, the range runs to day 31 of the begin month. A begin month of 0 or
		// below ignores `endDate` and covers the whole year of `beginDate`.
		if (beginDate.month > 0) {
			dateBegin = beginDate.getDateTime("%04d-%02d-%02d");
			if (endDate != null) {
				dateEnd = endDate.getDateTime("%04d-%02d-%02d") ;
			} else {
				dateEnd = String.format("%04d-%02d-%02d", beginDate.year, beginDate.month, 31);	
			}
		} else {
			dateBegin = beginDate.year + "-01-01";
			dateEnd = beginDate.year + "-12-31";
		}
		
		//遍历里面的元素
		holidayDb.loadHolidays(context, dateBegin, dateEnd, holidayList);
		for (HolidayInfo holidayInfo: holidayList) {
			try {
				// Keys come from `DateInfo.getDateHash` over year, month and day. A record whose
				// key cannot be computed is skipped and the rest still load.
				holidays.put(DateInfo.getDateHash(holidayInfo.mYear, holidayInfo.mMonth, holidayInfo.mDay), holidayInfo);
			} catch(Exception ex) {
				
			}
		}
		
		holidayList.clear();
		
		return holidays.size() > 0;
	}
	
	/**
	 * 同步指定年份，假期数据到DB
	 * @param context
	 * @param year
	 */
	private boolean fetchHolidaysForYear(Context context, int year) {
		boolean syncSuccess = false;
		StringBuilder output = new StringBuilder();
		if (remoteStore.getHolidayInfo(year, output) ) {
			try {
				JSONArray jArray = new JSONArray(output.toString());
				int count = jArray.length();
				
				// The year's stored rows are deleted only when the server returned at least one
				// entry, so an empty response keeps the old data.
				if (count > 0) {	
					// 删除该年的数据
					holidayDb.deleteHolidays(context, year); 
				}				
				for(int i  = 0; i < count; i ++) {
					JSONObject jObject = jArray.getJSONObject(i);
					HolidayInfo holidayInfo = new HolidayInfo(jObject.getString("dDate"), jObject.getString("sHoliday"),
							jObject.getInt("iRest")); 
					
					holidayDb.saveHoliday(context, holidayInfo);					
				}				
				// Success requires a non-empty array that was saved without an exception.
				if (count > 0) {
					syncSuccess = true;
				}
				
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		
		return syncSuccess;
	}
	
	/**
	 * 同步更新节假日信息到DB
	 * @param context 上下文
	 * @return true 已同步过新的数据
	 */
	public boolean syncHolidays(Context context) {
		boolean syncSuccess = false;
		
		try {
			int clientHolidayVer = prefs.getInt("clientHolidayMaxVer", 0);
			int serverHolidayVer = prefs.getInt("serverHolidayMaxVer", 0);
			// A sync runs when no client version has been recorded or it differs from the server
			// version. If the server version is 0, the stored value stays 0, so every call syncs
			// again.
			if (clientHolidayVer ==0 || clientHolidayVer != serverHolidayVer) {
				//同步假期数据
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(System.currentTimeMillis());
				int curYear = calendar.get(Calendar.YEAR);
				boolean lastResult = false, curResult = false, nextResult = false;
				
				//同步最近3年的假期数据
				int preLoadCount = holidayDb.getHolidayCount(context, curYear-1);
				// The previous year is refetched only when the table has at most two rows for it.
				// The current and next year are always fetched.
				if (preLoadCount <= 2) {
					lastResult = fetchHolidaysForYear(context, curYear - 1);
				}
				
				curResult= fetchHolidaysForYear(context, curYear);				
				nextResult = fetchHolidaysForYear(context, curYear + 1);
				
				 // The client version advances only when the current year synced. For example,
				 // client 3 and server 4: after a good current-year fetch, 4 is stored and the
				 // next call skips. If only the next year succeeds, the method still returns true
				 // but the version stays behind.
				 if (curResult) {
					 prefs.putInt("clientHolidayMaxVer", serverHolidayVer);
					 prefs.commit();
				 }
				 
				 if (lastResult || curResult || nextResult) {
					 syncSuccess = true;
				 }
				 
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return syncSuccess;
	}

}
