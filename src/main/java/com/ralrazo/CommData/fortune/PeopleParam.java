/*
 * Holds the user's answers about love, work, friendship and family, plus a nested PeopleInfo, and
 * converts them to and from JSON. SetJsonString parses the text and hands the object to parseJson,
 * which fills the fields. ToJsonObject writes the ten answer ints and the nested person back out.
 */
package com.ralrazo.CommData.fortune;

import com.ralrazo.CommData.ICommData;
import com.nd.calendar.util.DataUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PeopleParam implements ICommData {
	
	/**
	 * lUid, iSyn and lVer are neither read nor written by the JSON methods here.
	 */
	public long lUid = 0;
	public int iSyn = 0;
	public long lVer = 0;
	
	
	public int iLoveStatus;			//感情现状
	public int iLoveGrade;			//恋爱中!对感情关心吗？
	public int iWorkStatus;			//工作现状
	public int iWorkGrade;			//对工作关心吗？
	public int iFriendStatus;		//友情现状
	public int iFriendGrade;		//对友情关心吗？
	public int iFamilyStatus;		//亲情现状
	public int iFamilyGrade;		//亲情关心吗
	public int iLoveFlag;			//欣赏的对象
	public int iWorkFlag;
	
	
	
	public PeopleInfo pepInfo;
	
	@Override
	public int GetType() {
		return 0;
	}
	@Override
	public boolean SetJsonString(String sString) {
		JSONObject jo = DataUtil.parseJson(sString);
		if (jo != null)
			return parseJson(jo);
		return false;
	}
	@Override
	public JSONObject ToJsonObject() {
		JSONObject jsObj = new JSONObject();
		
		try {
			jsObj.put("iLoveStatus",iLoveStatus);
			jsObj.put("iLoveGrade",iLoveGrade);
			jsObj.put("iWorkStatus",iWorkStatus);
			jsObj.put("iWorkGrade",iWorkGrade);
			jsObj.put("iFriendStatus",iFriendStatus);
			jsObj.put("iFriendGrade",iFriendGrade);
			jsObj.put("iFamilyStatus",iFamilyStatus);
			jsObj.put("iFamilyGrade",iFamilyGrade);
			jsObj.put("iLoveFlag",iLoveFlag);
			jsObj.put("iWorkFlag",iWorkFlag);
			// pepInfo must be set before this call; only JSONException is caught, so a null
			// pepInfo throws out of the method.
			jsObj.put("pepInfo", pepInfo.ToJsonObject());
			
			
		} catch (JSONException e) {
			e.printStackTrace();
			jsObj = null;
		}
		
		return jsObj;
	}
	
	//解析json数据
	private boolean parseJson(JSONObject jo){
		
		try {
			// A fresh PeopleInfo replaces any earlier one on every parse, including parses that
			// then fail.
			pepInfo = new PeopleInfo();
			// Without a "pepInfo" key the whole object is read as a PeopleInfo, and the ten answer
			// ints keep their previous values.
			if (!jo.has("pepInfo"))
				return pepInfo.SetJson(jo);
			

			// optInt yields 0 for a missing or non-numeric key, so absent answers become 0 rather
			// than failing the parse.
			iLoveStatus = jo.optInt("iLoveStatus");
			iLoveGrade = jo.optInt("iLoveGrade");
			iWorkStatus = jo.optInt("iWorkStatus");
			iWorkGrade = jo.optInt("iWorkGrade");
			iFriendStatus = jo.optInt("iFriendStatus");
			iFriendGrade = jo.optInt("iFriendGrade");
			iFamilyStatus = jo.optInt("iFamilyStatus");
			iFamilyGrade = jo.optInt("iFamilyGrade");
			iLoveFlag = jo.optInt("iLoveFlag");
			iWorkFlag = jo.optInt("iWorkFlag");
			// With the nested form, success depends only on pepInfo being a JSON object that
			// PeopleInfo accepts; the ints are already assigned either way.
			if (jo.optJSONObject("pepInfo") != null)
				return pepInfo.SetJson(jo.getJSONObject("pepInfo"));
			else
				return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
}
