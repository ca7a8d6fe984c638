/*
 * Parses a list of per-day luck scores from JSON and writes it back out. Each day carries twelve
 * integer scores, a date string and a short weekday name. When a day has no date or weekday of its
 * own, it is given one counted forward from today by its position in the list.
 */
package com.ralrazo.CommData.fortune;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.ICommData;
import com.nd.calendar.util.CommonUtils;
import com.nd.calendar.util.DataUtil;
import com.nd.calendar.util.LunarCalendarUtil;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeeklyLuck implements ICommData{


	/**
	 * Filled only by SetJsonString, and must be non-null before ToJsonObject runs.
	 */
	public Vector<DayLuck> vecJxValue;
	
	public int iErrType;
	public String sCause;
	
	/**
	 * These keys are written by ToJsonObject and read back by SetJsonString, so saved data keeps
	 * its own dates.
	 */
	private static String dateKey = "KEY_DATE";
	private static String weekNameKey = "WEEK_NAME";
	@Override
	public int GetType() {
		return 0;
	}
	
	@Override
	public boolean SetJsonString(String sString) {
		JSONObject jo;
		try {
			jo = DataUtil.parseJson(sString);
			
			// A missing iErrType or vecJxValue throws, and the parse returns false.
			this.iErrType = jo.getInt("iErrType");
			
			// The vector is replaced before the elements are read. A failure in a later element
			// leaves the earlier days in it while the method returns false.
			this.vecJxValue = new Vector<DayLuck>();
			
			JSONArray ja = jo.getJSONArray("vecJxValue");
			int len = ja.length();
			DayLuck dayLuck;
			
			// The local date starts the fallback sequence, and it is shifted once per element
			// whether or not that element supplies its own date.
			DateInfo dateInfo = CommonUtils.normalizeDate(LunarCalendarUtil.today());

			for (int i = 0;i < len;i++)
			{

				JSONObject jojo = (JSONObject)ja.get(i);
				dayLuck = new DayLuck();

				// getInt makes all twelve scores mandatory. One missing score fails the whole
				// parse.
				dayLuck.iFlowMingGValue = jojo.getInt("iFlowMingGValue");
				dayLuck.iFlowCaiBoGValue = jojo.getInt("iFlowCaiBoGValue");
				dayLuck.iFlowFuDeGValue = jojo.getInt("iFlowFuDeGValue");
				dayLuck.iFlowFuMuGValue = jojo.getInt("iFlowFuMuGValue");
				dayLuck.iFlowFuQiGValue = jojo.getInt("iFlowFuQiGValue");
				dayLuck.iFlowGuanLuGValue = jojo.getInt("iFlowGuanLuGValue");
				dayLuck.iFlowJiErGValue = jojo.getInt("iFlowJiErGValue");
				dayLuck.iFlowPuYiGValue = jojo.getInt("iFlowPuYiGValue");
				dayLuck.iFlowQianYiGValue = jojo.getInt("iFlowQianYiGValue");
				dayLuck.iFlowTianZaiGValue = jojo.getInt("iFlowTianZaiGValue");
				dayLuck.iFlowXiongDiGValue = jojo.getInt("iFlowXiongDiGValue");
				dayLuck.iFlowZiNvGValue = jojo.getInt("iFlowZiNvGValue");
				
				if(jojo.has(dateKey)){
					
					dayLuck.date = jojo.getString(dateKey);
					
				}else{
					//不存在设置为本地时间
					dayLuck.date = dateInfo.year + "-" + dateInfo.month + "-" + dateInfo.day;
					
					
				}
				

				if(jojo.has(weekNameKey)){
					
					dayLuck.weekName = jojo.getString(weekNameKey);
				}else{
					//不存在设置为本地时间
					dayLuck.weekName =LunarCalendarUtil.getWeekDayShort(dateInfo);
				}
				
				this.vecJxValue.add(dayLuck); 
				// The shared dateInfo advances by one day, so element i falls back to today plus i
				// days.
				CommonUtils.shiftDays(1, dateInfo);
					
				
				
				
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	@Override
	public JSONObject ToJsonObject() {
		JSONObject jsObj = new JSONObject();

		try {
			
			jsObj.put("iErrType", iErrType);

			JSONArray ja = new JSONArray();
	
			// A null vecJxValue throws a NullPointerException here, which the JSONException
			// handler does not catch.
			int i , len = this.vecJxValue.size();
			for (i = 0; i < len; i++) {
	
				JSONObject jojo = new JSONObject();
				
				DayLuck dayLuck = vecJxValue.get(i);
				
				jojo.put("iFlowMingGValue", dayLuck.iFlowMingGValue);
				jojo.put("iFlowCaiBoGValue", dayLuck.iFlowCaiBoGValue);
				jojo.put("iFlowFuDeGValue", dayLuck.iFlowFuDeGValue);
				jojo.put("iFlowFuMuGValue", dayLuck.iFlowFuMuGValue);
				jojo.put("iFlowFuQiGValue", dayLuck.iFlowFuQiGValue);
				jojo.put("iFlowGuanLuGValue", dayLuck.iFlowGuanLuGValue);
				jojo.put("iFlowJiErGValue", dayLuck.iFlowJiErGValue);
				jojo.put("iFlowPuYiGValue", dayLuck.iFlowPuYiGValue);
				jojo.put("iFlowQianYiGValue", dayLuck.iFlowQianYiGValue);
				jojo.put("iFlowTianZaiGValue", dayLuck.iFlowTianZaiGValue);
				jojo.put("iFlowXiongDiGValue", dayLuck.iFlowXiongDiGValue);
				jojo.put("iFlowZiNvGValue", dayLuck.iFlowZiNvGValue);
				jojo.put(dateKey, dayLuck.date);
				jojo.put(weekNameKey, dayLuck.weekName);
				
				ja.put(jojo);

			}
			jsObj.put("vecJxValue", ja);

		} catch (JSONException e) {
			e.printStackTrace();
			jsObj = null;
		}

		return jsObj;
	}
	
	public static class DayLuck {
		/**
		 * -1 marks a score not yet filled in; SetJsonString overwrites every one of them.
		 */
		public int iFlowMingGValue = -1;
		public int iFlowCaiBoGValue = -1;
		public int iFlowFuDeGValue = -1;
		public int iFlowFuMuGValue = -1;
		public int iFlowFuQiGValue = -1;
		public int iFlowGuanLuGValue = -1;
		public int iFlowJiErGValue = -1;
		public int iFlowPuYiGValue = -1;
		public int iFlowQianYiGValue = -1;
		public int iFlowTianZaiGValue = -1;
		public int iFlowXiongDiGValue = -1;
		public int iFlowZiNvGValue = -1;
		
		public String date;
		
		public String weekName;
		
	}
	
}
