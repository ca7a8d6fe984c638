/*
 * Result of a name-matching query. setJsonString parses text and hands the object to
 * setJsonObject, which stops after the error code and message when errcode is nonzero.
 * initDefaultData fills demo values from string resources, and the static methods build the
 * matching demo persons. serializeToJson and deserializeFromJson round-trip the whole object
 * through Gson.
 */
package com.ralrazo.CommData;

import android.content.res.Resources;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.nd.calendar.R;
import com.nd.calendar.util.DataUtil;

import java.io.Serializable;

import org.json.JSONObject;

// 姓名合婚信息
public class NameMatchInfo implements Serializable {
	/**
	 * 0 means success, as setJsonObject checks.
	 */
	public int errCode;
	public String errmsg;
	public int personalityIndex;    // 合婚性格指数
	public int fateIndex;           // 合婚缘份指数
	public int shortcomingsIndex;   // 合婚缺点指数
	public float compositeIndex;    // 综合指数
	public float matchIndex;        // 婚配指数
	public String sMatchOrder;      // 婚配等级
	public String sMatchDes;        // 婚配描述
	public String sPersonalityMale;
	public String sPersonalityFemale;
	public String sFateMale;
	public String sFateFemale;
	public String sUpdateFlag;
	public boolean isFxMale;
	public boolean isFxFemale;
	public String sHudongMale;
	public String sHudongFemale;
	public String sMainProblemMale;
	public String sMainProblemFemale;
	public String sGuideMale;
	public String sGuideFemale;
	public String sComposite;
	
	public int isPay;
	public String price;
	public String sourprice;
	
	public boolean setJsonString(String jsonString) {
		boolean result = false;
		
		JSONObject jsonObject = DataUtil.parseJson(jsonString);
		// An unparsable string returns false without touching any field.
		if (jsonObject == null)
			return result;
		
		result = setJsonObject(jsonObject);
		return result;
	}
	
	public boolean setJsonObject(JSONObject jsonObject) {
		// optInt yields 0 when "errcode" is missing, so a missing code is treated as success.
		errCode = jsonObject.optInt("errcode");
		errmsg = jsonObject.optString("errmsg");
		
		// On error only errCode and errmsg are updated, and the remaining fields keep their old
		// values.
		if (errCode != 0)
			return false;
		
		personalityIndex = jsonObject.optInt("xgnum");
		fateIndex = jsonObject.optInt("yfnum");
		shortcomingsIndex = jsonObject.optInt("qdnum");
		// optDouble yields NaN for a missing key, and the float cast keeps NaN.
		compositeIndex = (float)jsonObject.optDouble("zsnum");
		matchIndex = (float)jsonObject.optDouble("pdscore");
		
		sMatchOrder = jsonObject.optString("pdorder");
		sMatchDes = jsonObject.optString("pdtitle");
		// Markers are stripped before the line-break collapse below.
		sPersonalityMale = stripLeadingMarker(jsonObject.optString("manxg"));
		sPersonalityFemale = stripLeadingMarker(jsonObject.optString("womanxg"));
		sFateMale = stripLeadingMarker(jsonObject.optString("manyf"));
		sFateFemale = stripLeadingMarker(jsonObject.optString("womanyf"));
		if (!TextUtils.isEmpty(sPersonalityMale))
			sPersonalityMale = sPersonalityMale.replace("\r\n\r\n", "\n");
		if (!TextUtils.isEmpty(sPersonalityFemale))
			sPersonalityFemale = sPersonalityFemale.replace("\r\n\r\n", "\n");
		sUpdateFlag = jsonObject.optString("sUpdateFlag");
		sHudongMale = jsonObject.optString("manfd");
		sHudongFemale = jsonObject.optString("womanfd");
		sMainProblemMale = jsonObject.optString("manwt");
		sMainProblemFemale = jsonObject.optString("womanwt");
		sGuideMale = jsonObject.optString("manjy");
		sGuideFemale = jsonObject.optString("womanjy");
		sComposite = jsonObject.optString("zsstr");
		
		// Missing "ispay" gives 0.
		isPay = jsonObject.optInt("ispay");
		price = jsonObject.optString("price");
		sourprice = jsonObject.optString("sourprice");

		
		return true;
	}
	
	/**
	 * Replaces every occurrence of "是】" with "】", not only the first. For example, "【性格是】温和"
	 * becomes "【性格】温和". Empty or null input is returned unchanged.
	 */
	private static String stripLeadingMarker(String content) {
		if (!TextUtils.isEmpty(content)) {
			final String markerSrc = "是】";
			final String markerKill = "】";
			content = content.replace(markerSrc, markerKill);
		}
		return content;
	}
	
	// 获取合婚默认数据数据
	public static DivinePersonInfo getDefaultPersonInfoMale() {
		DivinePersonInfo male_divinePersonInfo = new DivinePersonInfo();
		male_divinePersonInfo.xing = "杜";
		male_divinePersonInfo.ming = "文博";
			
		// The hour is set separately after construction.
		male_divinePersonInfo.dateInfo = new DateInfo(1985, 8, 20);
		male_divinePersonInfo.dateInfo.hour = 15;
		male_divinePersonInfo.sex = "男";
		
		return male_divinePersonInfo;
	}
	public static DivinePersonInfo getDefaultPersonInfoFemale() {
		DivinePersonInfo female_divinePersonInfo = new DivinePersonInfo();
		female_divinePersonInfo.xing = "潘";
		female_divinePersonInfo.ming = "美萱";
		
		// Same person and birth data as NameTestInfo.getDefaultPersonInfo, with sex added here.
		female_divinePersonInfo.dateInfo = new DateInfo(1988, 6, 12);
		female_divinePersonInfo.dateInfo.hour = 3;
		female_divinePersonInfo.sex = "女";
		
		return female_divinePersonInfo;
	}
	
	public void initDefaultData(Resources res) {
		// Demo values shown before a real query; errCode 0 marks them as a successful result.
		errCode = 0;
		personalityIndex = 8;
		fateIndex = 8;
		shortcomingsIndex = 6;
		compositeIndex = 4;
		matchIndex = 80;
		// An empty order string, unlike the descriptive title below.
		sMatchOrder = "";
		sMatchDes = "珠联璧合";
		isFxMale = false;
		isFxFemale = false;
		sPersonalityMale = res.getString(R.string.name_match_person_male);
		sPersonalityFemale = res.getString(R.string.name_match_person_female);
		sFateMale = res.getString(R.string.name_match_fate_male);
		sFateFemale = res.getString(R.string.name_match_fate_female);
		sUpdateFlag = "即将发布";	
		
		// The same isPay value that NameTestInfo uses for its demo data.
		isPay = 2;
		
		sHudongMale = res.getString(R.string.name_match_demo_hudong_male);
		sHudongFemale = res.getString(R.string.name_match_demo_hudong_female);
		sMainProblemMale = res.getString(R.string.name_match_demo_problem_male);
		sMainProblemFemale = res.getString(R.string.name_match_demo_problem_female);
		sGuideMale = res.getString(R.string.name_match_demo_guide_male);
		sGuideFemale = res.getString(R.string.name_match_demo_guide_female);
		sComposite = res.getString(R.string.name_match_demo_composite);
	}
	
	/**
	 * Gson writes every non-transient field, including all the public ones above.
	 */
	public String  serializeToJson() {
		Gson gson = new Gson();
		String result = gson.toJson(this);
		return result;
	}
	
	public static NameMatchInfo deserializeFromJson(String string) {
		Gson gson = new Gson();
		NameMatchInfo info = null;
		try {
			// Malformed JSON is logged and null is returned, so callers must check for null.
			info = gson.fromJson(string, NameMatchInfo.class);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return info;
	}
}
