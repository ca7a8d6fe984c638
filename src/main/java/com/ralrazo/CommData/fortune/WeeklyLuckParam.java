/*
 * Request parameters for a weekly luck query: a person and a start date. The data can be built
 * from existing objects or parsed from JSON, and it serializes itself with a fixed day count.
 */
package com.ralrazo.CommData.fortune;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.ICommData;
import com.nd.calendar.util.DataUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WeeklyLuckParam implements ICommData {
	
	public PeopleInfo pepInfo;
	
	public DateInfo dateInfo;
	
	public WeeklyLuckParam(PeopleInfo people, DateInfo date){
		pepInfo = new PeopleInfo();
		dateInfo = new DateInfo();
		
		// The caller's objects are kept by reference, so later changes to them show up in the
		// serialized request.
		pepInfo = people;
		dateInfo = date;
		
	}
	

	@Override
	public int GetType() {
		return 0;
	}

	
	@Override
	public boolean SetJsonString(String sString) {
		JSONObject jo;
		try {
			jo = DataUtil.parseJson(sString);
			
			pepInfo = new PeopleInfo();
			
			dateInfo = new DateInfo();
			
			// Both values are read as strings. The method returns true once both keys exist,
			// whatever the nested SetJsonString calls return.
			pepInfo.SetJsonString(jo.getString("pepInfo"));
			dateInfo.SetJsonString(jo.getString("dateInfo"));
			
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
			
			jsObj.put("pepInfo",this.pepInfo.ToJsonObject());
			jsObj.put("dateInfo",this.dateInfo.ToJsonObject());
			// iCountDays and zva_value are always the constants 7 and 1. SetJsonString does not
			// read them back.
			jsObj.put("iCountDays", 7);
			jsObj.put("zva_value",1);
			

		} catch (JSONException e) {
			e.printStackTrace();
			jsObj = null;
		} 
		

		return jsObj;
	}
	
	

}
