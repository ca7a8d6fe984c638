/*
 * Holds nine strings under JSON keys of the same names: bad and lucky direction, color and number,
 * plus kylist, yunshi and kyurl. It reads them from and writes them to a flat JSON object, and it
 * is Serializable so instances can go through Java serialization.
 */
package com.ralrazo.CommData.fortune;

import com.ralrazo.CommData.ICommData;
import com.nd.calendar.util.DataUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class FortuneShengXiao implements ICommData,Serializable {

	@Override
	public int GetType() {
		return 0;
	}
	
	public String baddir;
	public String luckdir;
	public String badcolor;
	public String luckcolor;
	public String badnum;
	public String lucknum;
	public String kylist;
	public String yunshi;
	public String kyurl;
	
	/**
	 * Every field starts as an empty string, so a fresh instance serializes without nulls.
	 */
	public FortuneShengXiao(){
		baddir = "";
		luckdir = "";
		badcolor = "";
		luckcolor = "";
		badnum = "";
		lucknum = "";
		kylist = "";
		yunshi = "";
		kyurl = "";
		
	}

	public boolean SetJsonString(String str){
		try {			
			// All nine keys are required; the first missing one throws and the method returns
			// false. Fields before that key keep their new values.
			JSONObject jsonObject = DataUtil.parseJson(str);
			baddir = jsonObject.getString("baddir");
			luckdir= jsonObject.getString("luckdir");
			badcolor= jsonObject.getString("badcolor");
			luckcolor= jsonObject.getString("luckcolor");
			badnum	 = jsonObject.getString("badnum");
			lucknum = jsonObject.getString("lucknum");
			kylist= jsonObject.getString("kylist");
			yunshi= jsonObject.getString("yunshi");
			kyurl = jsonObject.getString("kyurl");
		

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public JSONObject ToJsonObject(){
		JSONObject	 pJsonObj;
		try
		{
			pJsonObj = new JSONObject();
			
			pJsonObj.put("baddir", baddir);
			pJsonObj.put("luckdir", luckdir);
			pJsonObj.put("badcolor", badcolor);
			pJsonObj.put("luckcolor", luckcolor);
			pJsonObj.put("badnum", badnum);
			pJsonObj.put("lucknum", lucknum);
			pJsonObj.put("kylist", kylist);
			pJsonObj.put("yunshi", yunshi);
			pJsonObj.put("kyurl", kyurl);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			pJsonObj = null;
		} 
		return pJsonObj;
	}

}
