/*
 * Holds a type code and three lucky-value strings and maps them one to one onto JSON keys of the
 * same names. DayFortuneStreamInfo builds it from its "luckInfo" entry.
 */
package com.ralrazo.CommData.fortune;

import com.ralrazo.CommData.ICommData;
import com.nd.calendar.util.DataUtil;

import org.json.JSONObject;

public class JIAN_PING_AND_LUCK implements ICommData
{
	public int	  iKyType;		// 0：一般，1：宜，2：忌	 -1: 获取与手机日期不同
	public String sLuckyNumber;
	public String sLuckyColor;
	public String sLuckyPosition;
	
	public JIAN_PING_AND_LUCK()
	{
		reset();
	}	
	/**
	 * Package-private, so classes in this package can also call it to restore the defaults the
	 * constructor relies on.
	 */
	void reset()
	{
		iKyType = 0;
		sLuckyNumber = "";
		sLuckyColor = "";
		sLuckyPosition = "";
	}
	public int GetType()
	{
		return 0;
	}
	public boolean SetJsonString(String str)//获取来自json的宜忌
	{
		try
		{
			// All four keys are required; a missing one throws and returns false, with earlier
			// fields already changed.
			JSONObject jsonObject = DataUtil.parseJson(str);		
	 		
			iKyType = jsonObject.getInt("iKyType");
			sLuckyNumber = jsonObject.getString("sLuckyNumber");
			sLuckyColor = jsonObject.getString("sLuckyColor");
			sLuckyPosition = jsonObject.getString("sLuckyPosition");
			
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

			// 发送类型
			pJsonObj.put("iKyType", iKyType);
			pJsonObj.put("sLuckyNumber", sLuckyNumber);			
			pJsonObj.put("sLuckyColor", sLuckyColor);
			pJsonObj.put("sLuckyPosition", sLuckyPosition);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			pJsonObj = null;
		}
	 
		return pJsonObj;
	}


}
