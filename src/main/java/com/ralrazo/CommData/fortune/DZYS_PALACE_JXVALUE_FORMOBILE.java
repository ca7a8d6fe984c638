/*
 * Carries twelve integer values, one per field, and moves them to and from a flat JSON object
 * whose keys repeat the field names exactly, so ToJsonObject output can be fed back into
 * SetJsonString. DayFortuneStreamInfo and FortuneStreamInfo each build one from their nested
 * "palaceValue" entry.
 */
package com.ralrazo.CommData.fortune;

import com.ralrazo.CommData.ICommData;
import com.nd.calendar.util.DataUtil;

import org.json.JSONException;
import org.json.JSONObject;

/*
	十二宫吉凶
*/
public class DZYS_PALACE_JXVALUE_FORMOBILE implements ICommData
{

	/**
	 * Every field starts at -1 from the constructor and changes only through SetJsonString or
	 * direct assignment by callers.
	 */
	public int iFlowMingGValue;	 // 命宫吉凶值
	public int iFlowFuMuGValue;	// 父母值

	public int iFlowFuDeGValue;	// 福德吉凶值
	public int iFlowTianZaiGValue;	// 田宅吉凶值
	public int iFlowGuanLuGValue;	// 官禄吉凶值
	public int iFlowPuYiGValue;	// 仆役吉凶值

	public int iFlowQianYiGValue;	// 迁移吉凶值
	public int iFlowJiErGValue;	// 疾厄吉凶值 


	public int iFlowCaiBoGValue;	// 财帛吉凶值
	public int iFlowZiNvGValue;	// 子女吉凶值


	public int iFlowFuQiGValue;		// 夫妻吉凶值
	public int iFlowXiongDiGValue;	// 兄弟吉凶值
	public DZYS_PALACE_JXVALUE_FORMOBILE()
	{
		iFlowMingGValue = -1;
		iFlowFuMuGValue = -1;
		
		iFlowFuDeGValue = -1;
		iFlowTianZaiGValue = -1;
		iFlowGuanLuGValue = -1;
		iFlowPuYiGValue = -1;
		
		iFlowQianYiGValue = -1;
		iFlowJiErGValue = -1;
		
	
		iFlowCaiBoGValue = -1;
		iFlowZiNvGValue = -1;

	
		iFlowFuQiGValue = -1;			
		iFlowXiongDiGValue = -1;
	}
	public int GetType()
	{
		return 0;
	}
	
	/**
	 * Fields are read in declaration order and every key uses getInt, so any missing or
	 * non-numeric key throws and the method returns false. Fields read before the failing key keep
	 * their new values, while the rest keep what they held, for example -1 after construction.
	 */
	public boolean SetJsonString(String str)
	{
		try
		{
			JSONObject jsonObject = DataUtil.parseJson(str); 
			
			iFlowMingGValue = jsonObject.getInt("iFlowMingGValue");	
			iFlowFuMuGValue = jsonObject.getInt("iFlowFuMuGValue");
			
			iFlowFuDeGValue = jsonObject.getInt("iFlowFuDeGValue");
			iFlowTianZaiGValue = jsonObject.getInt("iFlowTianZaiGValue");
			iFlowGuanLuGValue = jsonObject.getInt("iFlowGuanLuGValue");
			iFlowPuYiGValue = jsonObject.getInt("iFlowPuYiGValue");
			
			iFlowQianYiGValue = jsonObject.getInt("iFlowQianYiGValue");
			iFlowJiErGValue = jsonObject.getInt("iFlowJiErGValue");
			
		
			iFlowCaiBoGValue = jsonObject.getInt("iFlowCaiBoGValue");
			iFlowZiNvGValue = jsonObject.getInt("iFlowZiNvGValue");
			
			iFlowFuQiGValue = jsonObject.getInt("iFlowFuQiGValue");
			iFlowXiongDiGValue = jsonObject.getInt("iFlowXiongDiGValue");

			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	} 
	
	/**
	 * Puts all twelve values, including any still at -1. A JSONException yields null, so callers
	 * must check for null.
	 */
	public JSONObject ToJsonObject()
	{
		JSONObject	 pJsonObj;
		try
		{
			pJsonObj = new JSONObject();
			
			pJsonObj.put("iFlowMingGValue", iFlowMingGValue);		 	
			pJsonObj.put("iFlowFuMuGValue", iFlowFuMuGValue);

			pJsonObj.put("iFlowFuDeGValue", iFlowFuDeGValue);
			pJsonObj.put("iFlowTianZaiGValue", iFlowTianZaiGValue);
			pJsonObj.put("iFlowGuanLuGValue", iFlowGuanLuGValue);
			pJsonObj.put("iFlowPuYiGValue", iFlowPuYiGValue);

			pJsonObj.put("iFlowQianYiGValue", iFlowQianYiGValue);
			pJsonObj.put("iFlowJiErGValue", iFlowJiErGValue);
 
			pJsonObj.put("iFlowCaiBoGValue", iFlowCaiBoGValue);
			pJsonObj.put("iFlowZiNvGValue", iFlowZiNvGValue);
 
			pJsonObj.put("iFlowFuQiGValue", iFlowFuQiGValue);
			pJsonObj.put("iFlowXiongDiGValue", iFlowXiongDiGValue);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			pJsonObj = null;
		} 
		return pJsonObj;
	}	
}
