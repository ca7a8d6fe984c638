/*
 * Pairs a PeopleParam with a DateInfo and converts the pair to and from one JSON object. Ten
 * integer status, grade and flag values of the PeopleParam sit flat at the top level, while the
 * person and the date go in nested "pepInfo" and "dateInfo" entries.
 */
package com.ralrazo.CommData.fortune;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.ICommData;
import com.nd.calendar.util.DataUtil;

import org.json.JSONObject;

/*
	流年六神参数
*/
public class FortuneParam implements ICommData
{ 
	public DateInfo  dateInfo;
	public PeopleParam pepInfo;
	
	public int GetType()
	{
		return 0;
	}
	
	/**
	 * Stores the given references without a null check; a null argument later makes ToJsonObject
	 * throw and return null.
	 */
	public FortuneParam(PeopleParam pep,DateInfo nowdate)
	{		
		pepInfo = pep;
		dateInfo = nowdate;
	}
	
	public boolean SetJsonString(String str)
	{
		try
		{
			JSONObject jsonObject = DataUtil.parseJson(str);
			
			// Both members are replaced by fresh instances on every call, dropping the objects
			// passed to the constructor.
			pepInfo = new PeopleParam();
			dateInfo = new DateInfo();
			// The flat values use optInt, so a missing key yields 0 instead of failing.
			pepInfo.iLoveStatus = jsonObject.optInt("iLoveStatus");
			pepInfo.iLoveGrade = jsonObject.optInt("iLoveGrade");
			pepInfo.iWorkStatus = jsonObject.optInt("iWorkStatus");
			pepInfo.iWorkGrade = jsonObject.optInt("iWorkGrade");
			pepInfo.iFriendStatus = jsonObject.optInt("iFriendStatus");
			pepInfo.iFriendGrade = jsonObject.optInt("iFriendGrade");
			pepInfo.iFamilyStatus = jsonObject.optInt("iFamilyStatus");
			pepInfo.iFamilyGrade = jsonObject.optInt("iFamilyGrade");
			
			pepInfo.iLoveFlag = jsonObject.optInt("iLoveFlag");
			pepInfo.iWorkFlag = jsonObject.optInt("iWorkFlag");

			// The nested entries are required: a missing one throws and returns false after the
			// flat values have already been stored.
			pepInfo.SetJsonString(jsonObject.getString("pepInfo"));
			dateInfo.SetJsonString(jsonObject.getString("dateInfo"));
			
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
			
			pJsonObj.put("iLoveStatus",pepInfo.iLoveStatus);
			pJsonObj.put("iLoveGrade", pepInfo.iLoveGrade);
			pJsonObj.put("iWorkStatus", pepInfo.iWorkStatus);
			pJsonObj.put("iWorkGrade", pepInfo.iWorkGrade);
			pJsonObj.put("iFriendStatus", pepInfo.iFriendStatus); 
			pJsonObj.put("iFriendGrade", pepInfo.iFriendGrade);
			
			pJsonObj.put("iFamilyStatus", pepInfo.iFamilyStatus);
			pJsonObj.put("iFamilyGrade", pepInfo.iFamilyGrade);				
		 	
			pJsonObj.put("iLoveFlag",pepInfo.iLoveFlag);
			pJsonObj.put("iWorkFlag", pepInfo.iWorkFlag);
			
			
			pJsonObj.put("pepInfo", pepInfo.pepInfo.ToJsonObject());
			pJsonObj.put("dateInfo", dateInfo.ToJsonObject());
		}
		catch(Exception e)
		{
			e.printStackTrace();
			pJsonObj = null;
		}
		 
		return pJsonObj;
	}	 
}
