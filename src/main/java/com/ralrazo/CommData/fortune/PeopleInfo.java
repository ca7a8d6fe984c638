/*
 * Holds one person's birth data and converts it to and from JSON. Parsing reads the person fields
 * and takes a city code from the birthplace text. Writing first fills fixed defaults and a lunar
 * birth date computed from the solar year, month and day, then overwrites several of those keys
 * with the real fields.
 */
package com.ralrazo.CommData.fortune;

import android.text.TextUtils;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.ICommData;
import com.nd.calendar.util.DataUtil;
import com.nd.calendar.util.LunarCalendarUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PeopleInfo implements ICommData,Serializable
{ 
	/**
	 * Set to -1 by the constructor and never read from or written to JSON.
	 */
	public int iPeopleId ;
	public String sGuid;
	public String sPersonName;
	public String sSex;
	public int		  iMonth;
	public int        iDay ;
	public int		 iYear;
	public int	     iHour;
	public String sLlHour;
	public boolean bHost; 
	public int 		iDelFlag = 0;
	public String sCityCode;
	@Override
	public int GetType()
	{
		return 0;
	}
	public PeopleInfo()
	{     
		iPeopleId	 =-1 ;
		sGuid  = ""; 
		sPersonName = "";
		sSex = "";   
		bHost = true;
		iYear = -1;
		iMonth = -1;
		iDay = -1;
		iHour = -1;
		sLlHour = "";
		
	}
	/**
	 * Copies fields one by one; iDelFlag and sCityCode are not copied, so the copy has iDelFlag 0
	 * and sCityCode null.
	 */
	public PeopleInfo(PeopleInfo src)
	{ 
		iPeopleId = src.iPeopleId;	
		sGuid = src.sGuid;
		sPersonName = src.sPersonName ;
		sSex = src.sSex;	
		iYear = src.iYear;
		iMonth = src.iMonth;
		iDay = src.iDay;
		iHour = src.iHour;
		sLlHour = src.sLlHour;
		bHost = src.bHost;
	}
	
	@Override
	public boolean SetJsonString(String str)
	{
		// A null parse result returns false without touching any field.
		JSONObject jsonObject = DataUtil.parseJson(str); 
		
		if(jsonObject == null)
			 return false;
		return SetJson(jsonObject);
	 
	}
	 
	public boolean SetJson(JSONObject jsonObject)
	{
		try
		{			
			sGuid = jsonObject.getString("dGuid");
			sPersonName= jsonObject.getString("sPersonName");	
			sSex		= jsonObject.getString("sSex");		
			sLlHour	= jsonObject.getString("sLlHour");	
			iYear	= jsonObject.getInt("iYear");	
			iMonth =jsonObject.getInt("iMonth");
			iDay = jsonObject.getInt("iDay");
		
			iHour = jsonObject.getInt("iHour");		
			// Only 1 counts as host; 0 or any other number gives false.
			bHost = jsonObject.getInt("bIsHost")==1? true:false;
			iDelFlag = jsonObject.optInt("iDelFlag");
			
			// A missing sBirthplace gives an empty string, which parseCityCode ignores, so an
			// earlier sCityCode survives.
			parseCityCode(jsonObject.optString("sBirthplace"));
			
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	// 出生地格式为 "x|x|城市代码"，取第三段
	private void parseCityCode(String temp)
	{		
		// For "x|y|z" sCityCode becomes "z", and for "x|y" it becomes empty. Empty or null input
		// leaves it unchanged.
		if(!TextUtils.isEmpty(temp))
		{
			String[] strArray = temp.split("\\|");
			if(strArray != null && strArray.length > 2)
				sCityCode = strArray[2];
			else			
				sCityCode = "";
		 }
	}
	
	@Override
	public JSONObject ToJsonObject()
	{ 
		JSONObject	 pJsonObj;
		try
		{
			pJsonObj = new JSONObject();  
			// Defaults go in first so the put calls below replace iDelFlag, and also sBirthplace
			// when a city code exists.
			fillBirthDefaults(pJsonObj);
			pJsonObj.put("dGuid", sGuid);
			pJsonObj.put("sPersonName",sPersonName);
			pJsonObj.put("sSex", sSex);
			// Picks one of two title strings depending on whether sSex equals a fixed string; a
			// null sSex throws here and the method returns null.
			pJsonObj.put("sPersonTitle",	 sSex.equals("\u7537")?"\u5148\u751f":"\u5973\u58eb"); 
			pJsonObj.put("iYear", iYear);
			pJsonObj.put("iMonth", iMonth);	 			
			pJsonObj.put("iDay", iDay);
			pJsonObj.put("sLlHour",	 sLlHour);
			pJsonObj.put("iHour",iHour);	 
			pJsonObj.put("bIsHost", bHost?1:0); 
			pJsonObj.put("iDelFlag",	iDelFlag); 

			if(!TextUtils.isEmpty(sCityCode))
			{
				pJsonObj.put("sBirthplace", "\u5426|A|"+sCityCode);					
			}
			if(pJsonObj.optInt("iMinute") == -1)
			{
				pJsonObj.put("iMinute", 0);					
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			pJsonObj = null;
		} 
		return pJsonObj;
	}
	final void fillBirthDefaults(JSONObject jsonObject) throws JSONException
	{	 
		jsonObject.put("sBirthplace", "\u5426|A|");					
		jsonObject.put("bLeap",0); 			
		jsonObject.put("iMinute", 0); 
		// The lunar year, month and day come from converting iYear, iMonth and iDay through
		// LunarCalendarUtil. Any exception reaches ToJsonObject, which then returns null.
		DateInfo birthDate = new DateInfo(iYear, iMonth, iDay);
		DateInfo nl = LunarCalendarUtil.getInstance().getLunar(birthDate);	
		jsonObject.put("iLlYear", nl.year);	
		jsonObject.put("iLlMonth", nl.month);
		jsonObject.put("iLlDay", nl.day);
		jsonObject.put("sTimeZone", "E");	
		jsonObject.put("sWdZone", "N");	
		jsonObject.put("iLongitude",116);	
		jsonObject.put("iLongitude_ex", 27);	
		jsonObject.put("iLatitude", 	39);
		jsonObject.put("iLatitude_ex",  55); 
		jsonObject.put("iTimeZone", -8);	
		jsonObject.put("iDifRealTime", 0);	 
		jsonObject.put("sSaveUserInput", "");	 				
		jsonObject.put("iGroupId",0); 	
		jsonObject.put("sHeadPor",	"000-1.png");	
		jsonObject.put("iVerType", 0);				
		jsonObject.put("iDelFlag", 0);
	}
 
}
