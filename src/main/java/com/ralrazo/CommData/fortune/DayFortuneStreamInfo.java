/*
 * Parses and writes one period's fortune record: a title, a comment and four result texts, plus
 * the fate, palace and luck records inherited from FortuneStreamBase. Those three records are read
 * from nested JSON under their own keys.
 */
package com.ralrazo.CommData.fortune;

import com.ralrazo.CommData.ICommData;
import com.nd.calendar.util.DataUtil;

import org.json.JSONObject;

public class DayFortuneStreamInfo extends FortuneStreamBase implements ICommData
{ 
	public String sYsJp;				// 点评
	public String sLoveResult;
	public String sWorkResult;
	public String sFriendResult;
	public String sFamilyResult;
	
	public int GetType()
	{
		return 0;
	}

	
	public DayFortuneStreamInfo()
	{ 
		sTimeTitle = "";		 
	}	
	
	public boolean SetJsonString(String str)
	{
		try
		{
			JSONObject jsonObject = DataUtil.parseJson(str);
			
			sTimeTitle = jsonObject.getString("sTimeTitle");
			sYsJp = jsonObject.optString("sYsJp");
			sLoveResult = jsonObject.optString("sLoveResult");
			sWorkResult = jsonObject.optString("sWorkResult");
			sFriendResult = jsonObject.optString("sFriendResult"); 
			sFamilyResult = jsonObject.optString("sFamilyResult");
			 // The nested SetJsonString results are not checked, so a malformed nested record
			 // still lets this method return true; only a missing nested key, seen by getString,
			 // makes it fail.
			 dzFateInfo = new	DZYS_SIMPLE_FATE_INFO();
			dzFateInfo.SetJsonString(jsonObject.getString("dzFateInfo"));
			
			 	palaceValue = new	DZYS_PALACE_JXVALUE_FORMOBILE();
			 	palaceValue.SetJsonString(jsonObject.getString("palaceValue"));
	
			 	jianPingLuckyInfo = new JIAN_PING_AND_LUCK();
			 	// The luck record is stored under the key "luckInfo", not under its field name.
			 	jianPingLuckyInfo.SetJsonString(jsonObject.getString("luckInfo"));			

			
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	public JSONObject ToJsonObject()
	{
		JSONObject	pJsonObj;
		try
		{
			pJsonObj = new JSONObject();

			pJsonObj.put("sTimeTitle",sTimeTitle);
			pJsonObj.put("sYsJp", sYsJp);
			pJsonObj.put("sLoveResult", sLoveResult);
			pJsonObj.put("sWorkResult", sWorkResult);
			pJsonObj.put("sFriendResult", sFriendResult); 
			pJsonObj.put("sFamilyResult", sFamilyResult);
			
			// Until SetJsonString or a caller has created the nested objects they are null, so
			// these calls throw and the method returns null.
			pJsonObj.put("dzFateInfo", dzFateInfo.ToJsonObject());
			pJsonObj.put("palaceValue", palaceValue.ToJsonObject());	
			pJsonObj.put("luckInfo", jianPingLuckyInfo.ToJsonObject()); 
		}
		catch(Exception e)
		{
			e.printStackTrace();
			pJsonObj =null;
		}	 
		return pJsonObj;
	} 

	
}
