/*
 * Result of a name test: scores, text sections, payment fields and per-character records for the
 * family and given name. SetJsonString copies the top-level fields first, then decodes the
 * "pep_kxname" arrays through _decodeNameTestInfo. It returns true only when "pep_kxname" holds a
 * "chrKxFamilyName" array, a "chrKxSecondName" array, and every element is an object.
 * initDefaultData builds a fixed demo result, and the two Gson methods round-trip the object.
 */
package com.ralrazo.CommData;

import android.content.res.Resources;

import com.google.gson.Gson;
import com.nd.calendar.R;
import com.nd.calendar.util.DataUtil;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class NameTestInfo implements ICommData, Serializable {
	
	/**
	 * Per-character record decoded from one element of a "pep_kxname" array.
	 */
	public static class ChrKxNameInfo implements Serializable {
		
		public int iUseFrequency;
		public int iWordCount;
		public int iWordKind;
		public String sBuShou;
		public String sCharacter;
		public String sFiveElement;
		public String sGoodAndBad;
		public String sPhonetic;
		public String sPronunciation;
		public String sSimpleWordMean;
		public String sTone;
		public String sTraditChar;	
		public String sWordMean;
	}
	
	public static class PepKxname implements Serializable {
		/**
		 * Each array stays null when its source array is empty.
		 */
		public ChrKxNameInfo familyName[];
		public ChrKxNameInfo secondName[];
	}
	
	public int errorcode;
	public String errmsg;
	public double dGejuScore;
	public double dNameScore;
	public float iBzAddOrMinus;
	public float iSymAddOrMinus;
	public float iThScore;
	public float iZyAddOrMinus;

	public  PepKxname pepKxname;
	public String sXgResult;
	public String sSyResult;
	public String sHyResult;
	public String sJkResult;
	public String sTdResult;
	public String sUpdateFlag;
	public String dNameOrder;
	public String dNameTitle;
	public boolean isFuxing;
	
	public int isPay;
	public String price;
	public String sourprice;

	
	 
	@Override
	public int GetType() {
		return 0;  
	}

	@Override
	public JSONObject ToJsonObject() {
		return null;
	}

	@Override
	public boolean SetJsonString(String jsonString) {
		boolean result = false;
		JSONObject jsonObject = DataUtil.parseJson(jsonString);
		if (jsonObject != null) {
			// Top-level fields are assigned before success is known, so they change even when the
			// call returns false.
			errorcode = jsonObject.optInt("errcode");
			errmsg = jsonObject.optString("errmsg");
			// optDouble yields NaN for a missing key.
			dGejuScore = jsonObject.optDouble("dGejuScore");
			dNameScore = jsonObject.optDouble("dNameScore");
			iBzAddOrMinus = (float)jsonObject.optDouble("iBzAddOrMinus");
			iSymAddOrMinus = (float)jsonObject.optDouble("iSymAddOrMinus");
			iThScore = (float)jsonObject.optDouble("iThScore");
			iZyAddOrMinus = (float)jsonObject.optDouble("iZyAddOrMinus");
			sXgResult = jsonObject.optString("sXgResult");
			sSyResult = jsonObject.optString("sSyResult");
			sHyResult = jsonObject.optString("sHyResult");
			sJkResult = jsonObject.optString("sJkResult");
			sTdResult = jsonObject.optString("sTdResult");
			sUpdateFlag = jsonObject.optString("sUpdateFlag");
			dNameOrder = jsonObject.optString("dNameOrder");
			dNameTitle = jsonObject.optString("dNameTitle");
			
			isPay = jsonObject.optInt("ispay");
			price = jsonObject.optString("price");
			sourprice = jsonObject.optString("sourprice");			
			
			
			// Built locally and stored in pepKxname only on success, so a failure keeps the
			// previous per-character data.
			PepKxname info = new PepKxname();
			JSONObject kxNameObj = jsonObject.optJSONObject("pep_kxname");
			if (kxNameObj != null) {
				JSONArray fNameArray = kxNameObj.optJSONArray("chrKxFamilyName");
				if (fNameArray != null) {
					int len = fNameArray.length();
					// An empty family array leaves familyName null, but parsing still continues.
					if (len > 0) {
						info.familyName = new ChrKxNameInfo[len];
						if (!_decodeNameTestInfo(fNameArray, len, info.familyName)) {
							return result;
						}
					}
					// The given-name array is read only when a family array exists.
					JSONArray secondNameArray = kxNameObj.optJSONArray("chrKxSecondName");
					if (secondNameArray != null) {
						len = secondNameArray.length();
						if (len > 0) {
							info.secondName = new ChrKxNameInfo[len];
							if (!_decodeNameTestInfo(secondNameArray, len, info.secondName)) {
								return result;
							}
						}
						// Success needs the given-name array to be present, even if it is empty.
						pepKxname = info;
						result = true;
					}
				}
			}
		}

		return result;
	}
	
	/**
	 * Fills nameInfo[0] to nameInfo[len-1] in order and stops with false at the first element that
	 * is not an object. Slots before that element stay filled and the rest stay null. nameInfo
	 * must have at least len slots.
	 */
	public static boolean _decodeNameTestInfo(JSONArray nameArray, int len, ChrKxNameInfo []nameInfo) {
		for (int i = 0; i < len; ++i) {
			ChrKxNameInfo info = new ChrKxNameInfo();
			JSONObject nameObj = nameArray.optJSONObject(i);
			if (nameObj == null) 
				return false;
			
			// Numbers are read as doubles and cast, so 3.0 becomes 3, and a missing key gives NaN,
			// which casts to 0.
			info.iUseFrequency = (int)nameObj.optDouble("iUseFrequency");
			info.iWordCount = (int)nameObj.optDouble("iWordCount");
			info.iWordKind = (int)nameObj.optDouble("iWordKind");
			info.sBuShou = nameObj.optString("sBuShou");
			info.sCharacter = nameObj.optString("sCharacter");
			info.sFiveElement = nameObj.optString("sFiveElement");
			info.sGoodAndBad = nameObj.optString("sGoodAndBad");
			info.sPhonetic = nameObj.optString("sPhonetic");
			info.sPronunciation = nameObj.optString("sPronunciation");
			info.sSimpleWordMean = nameObj.optString("sSimpleWordMean");
			info.sTone = nameObj.optString("sTone");
			info.sTraditChar = nameObj.optString("sTraditChar");
			info.sWordMean = nameObj.optString("sWordMean");
			
			nameInfo[i] = info;
		}
		
		return true;
	}
	
	// 获取起名默认数据数据
	public static DivinePersonInfo getDefaultPersonInfo() {
		DivinePersonInfo divinePersonInfo = new DivinePersonInfo();
		
		divinePersonInfo.xing = "潘";
		divinePersonInfo.ming = "美萱";
		divinePersonInfo.dateInfo = new DateInfo(1988, 6, 12);
		// Hour 3 matches the female demo in NameMatchInfo, which assigns the field directly
		// instead.
		divinePersonInfo.dateInfo.setHour(3);
		
		return divinePersonInfo;
	}
	
	public void initDefaultData(Resources res) {
		dGejuScore = 97;
		dNameScore = 100;
		iBzAddOrMinus = 0;
		iSymAddOrMinus = 3;
		iThScore = 2;
		iZyAddOrMinus = 0;
		
		pepKxname = new PepKxname();
		// One family character and two given-name characters, spelling the demo name from
		// getDefaultPersonInfo.
		pepKxname.familyName = new ChrKxNameInfo[1];
		pepKxname.familyName[0] = new ChrKxNameInfo();
		pepKxname.familyName[0].iUseFrequency = -1;
		pepKxname.familyName[0].iWordCount = 16;
		pepKxname.familyName[0].iWordKind = 1;
		pepKxname.familyName[0].sBuShou = "";
		pepKxname.familyName[0].sCharacter = "潘";
		pepKxname.familyName[0].sFiveElement = "水";
		pepKxname.familyName[0].sGoodAndBad = "吉";
		pepKxname.familyName[0].sPhonetic = "pan";
		pepKxname.familyName[0].sPronunciation = "pān";
		pepKxname.familyName[0].sSimpleWordMean = "";
		pepKxname.familyName[0].sTone = "1";
		pepKxname.familyName[0].sTraditChar = "潘";
		pepKxname.familyName[0].sWordMean = "";
		
		pepKxname.secondName = new ChrKxNameInfo[2];
		
		pepKxname.secondName[0] = new ChrKxNameInfo();
		pepKxname.secondName[0].iUseFrequency = -1;
		pepKxname.secondName[0].iWordCount = 9;
		pepKxname.secondName[0].iWordKind = 1;
		pepKxname.secondName[0].sBuShou = "";
		pepKxname.secondName[0].sCharacter = "美";
		pepKxname.secondName[0].sFiveElement = "水";
		pepKxname.secondName[0].sGoodAndBad = "吉";
		pepKxname.secondName[0].sPhonetic = "mei";
		pepKxname.secondName[0].sPronunciation = "měi";
		pepKxname.secondName[0].sSimpleWordMean = "";
		pepKxname.secondName[0].sTone = "3";
		pepKxname.secondName[0].sTraditChar = "美";
		pepKxname.secondName[0].sWordMean = "";
		
		pepKxname.secondName[1] = new ChrKxNameInfo();
		pepKxname.secondName[1].iUseFrequency = -1;
		pepKxname.secondName[1].iWordCount = 15;
		pepKxname.secondName[1].iWordKind = 1;
		pepKxname.secondName[1].sBuShou = "";
		pepKxname.secondName[1].sCharacter = "萱";
		pepKxname.secondName[1].sFiveElement = "木";
		pepKxname.secondName[1].sGoodAndBad = "吉";
		pepKxname.secondName[1].sPhonetic = "xuan";
		pepKxname.secondName[1].sPronunciation = "xuān";
		pepKxname.secondName[1].sSimpleWordMean = "";
		pepKxname.secondName[1].sTone = "1";
		pepKxname.secondName[1].sTraditChar = "萱";
		pepKxname.secondName[1].sWordMean = "";
	
		sXgResult = res.getString(R.string.name_test_demo_xg);
		sSyResult = res.getString(R.string.name_test_demo_sy);
		sHyResult = res.getString(R.string.name_test_demo_hy);
		sJkResult = res.getString(R.string.name_test_demo_jk);
		sTdResult = res.getString(R.string.name_test_demo_td);
		// No order string in the demo; only the title comes from resources.
		dNameOrder = null;
		dNameTitle = res.getString(R.string.name_test_demo_score_des);
		sUpdateFlag = "即将发布";
		
		isPay = 2;
		
	}
	
	public String  serializeToJson() {
		Gson gson = new Gson();
		String result = gson.toJson(this);
		return result;
	}
	
	public static NameTestInfo deserializeFromJson(String string) {
		Gson gson = new Gson();
		NameTestInfo info = null;
		try {
			// Any parse exception is swallowed without logging, and null is returned.
			info = gson.fromJson(string, NameTestInfo.class);
		} catch (Exception ex) {
			
		}
		return info;
	}
}
