/*
 * Holds two pairs of strings, a standard fate text with its explanation and a star text with its
 * explanation, and round-trips them through JSON under keys equal to the field names. Both stream
 * info classes build it from their nested "dzFateInfo" entry.
 */
package com.ralrazo.CommData.fortune;

import com.ralrazo.CommData.ICommData;
import com.nd.calendar.util.DataUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DZYS_SIMPLE_FATE_INFO implements ICommData
{
	public String  sBzFate;		// 标准命理索引  如 己丑金 中等
	public String  sBzFateExp;
	public String  sZwStar;		// 紫微命理  		  如  天同星
	public String  sZwStarExp;
	
	public DZYS_SIMPLE_FATE_INFO()
	{
		sBzFate="";
		sBzFateExp="";
		sZwStar="";
		sZwStarExp="";
	}
	
	public int GetType()
	{
		return 0;
	}

	public boolean SetJsonString(String str)
	{
		try
		{
			// All four keys are read with getString, so a missing key throws and the method
			// returns false after the fields read so far have changed.
			JSONObject jsonObject = DataUtil.parseJson(str);
			
			sBzFate = jsonObject.getString("sBzFate");
			sBzFateExp = jsonObject.getString("sBzFateExp");
			
			 sZwStar = jsonObject.getString("sZwStar");
			sZwStarExp = jsonObject.getString("sZwStarExp");	
			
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

			pJsonObj.put("sBzFate", sBzFate);
			pJsonObj.put("sBzFateExp", sBzFateExp);
			
			pJsonObj.put("sZwStar", sZwStar);
			pJsonObj.put("sZwStarExp", sZwStarExp);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			pJsonObj = null;
		}

		return pJsonObj;
	}
}
