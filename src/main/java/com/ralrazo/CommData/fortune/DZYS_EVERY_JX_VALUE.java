/*
 * Holds one dated entry: a title, its explanation and the integer iJxValue. It converts to and
 * from JSON under keys equal to the field names, and FortuneStreamInfo builds one per element of
 * its vecChildJxValue array.
 */
package com.ralrazo.CommData.fortune;

import com.ralrazo.CommData.ICommData;
import com.nd.calendar.util.DataUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DZYS_EVERY_JX_VALUE implements ICommData
{
	public String sDateTile;		//日期标题
	public String sDateTileExp;	// 日期说明
	public int	  iJxValue;		// 吉凶值
	public DZYS_EVERY_JX_VALUE()
	{
		sDateTile = "";
		sDateTileExp = "";
		iJxValue = 0;;
	}
	public int GetType()
	{
		return 0;
	}
	
	public boolean SetJsonString(String str)
	{
		try
		{
			// All three keys are required, so a missing or non-numeric one throws. The catch then
			// returns false, and fields already read keep their new values.
			JSONObject jsonObject = DataUtil.parseJson(str); 
			sDateTile = jsonObject.getString("sDateTile");
			sDateTileExp = jsonObject.getString("sDateTileExp");
			iJxValue = jsonObject.getInt("iJxValue");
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
		JSONObject	 pJsonObj;
		try
		{
			pJsonObj = new JSONObject();
 
			pJsonObj.put("sDateTile", sDateTile);
			pJsonObj.put("sDateTileExp", sDateTileExp);
			pJsonObj.put("iJxValue", iJxValue);		 
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			pJsonObj = null;
		} 
		return pJsonObj;
	}
	
 
	
 }
