/*
 * Holds a title and its explanation as two strings, converted to and from JSON.
 */
package com.ralrazo.CommData.fortune;

import com.ralrazo.CommData.ICommData;
import com.nd.calendar.util.DataUtil;

import org.json.JSONObject;

public class TITLE_EXP implements ICommData {
	public TITLE_EXP() {
		// Both fields start as empty strings, so serializing before parsing writes "" rather than
		// leaving the keys out.
		sTitle = "";
		sExplain = "";
	}
	public String sTitle;
	public String sExplain;
	@Override
	public int GetType() {
		return 0;
	}
	@Override
	public boolean SetJsonString(String sString) {
		try {
			JSONObject iJSON = DataUtil.parseJson(sString);
			// Either key missing makes getString throw and the method returns false. sTitle may
			// already have been overwritten at that point.
			sTitle = iJSON.getString("sTitle");
			sExplain = iJSON.getString("sExplain");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	@Override
	public JSONObject ToJsonObject() {
		JSONObject iJson = null;
		try {
			iJson = new JSONObject();
			iJson.put("sTitle", sTitle);
			iJson.put("sExplain", sExplain);
		} catch (Exception e) {
			e.printStackTrace();
			iJson = null;
		}
		return iJson ;
	}
	
	
	
}
