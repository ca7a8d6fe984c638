/*
 * Turns a JSON payload of living indices into an array of IndexLivingInfo entries plus a parsed
 * date. setJsonString reads "sysdate" and keeps its first ten characters, then walks the "vectqzs"
 * array and skips items whose "sint" is null or empty. It fills one entry per remaining item and
 * resolves each icon through the static code-to-drawable map. Any exception makes it return false,
 * and the list and date keep their previous values because they are assigned only after the loop.
 */
package com.ralrazo.CommData;

import android.text.TextUtils;

import com.nd.calendar.R;
import com.nd.calendar.util.CommonUtils;
import com.nd.calendar.util.DataUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 指数数据信息
 *
 */
public class IndexInfos {
	
	//所有后缀的对应图标
	final static HashMap<String, Integer> codeIconMap = new HashMap<String, Integer>() {
		{
			// Keys are the "seng" codes stored in each entry's zsName, and several keys map to
			// drawables with a different suffix, such as "mr" to il_co.
			put("xx", R.drawable.il_xx);
			put("uv", R.drawable.il_uv);
			put("mr", R.drawable.il_co);
			put("cy", R.drawable.il_cy);
			put("xc", R.drawable.il_xc);
			put("ys", R.drawable.il_ls);
			put("cl", R.drawable.il_cl);
			put("gm", R.drawable.il_tr);
			put("ag", R.drawable.il_ag);
		}
	}; 
	
	private int indexId = 0;
	private String indexCode = null;
	private Date indexDate = null;
	private IndexLivingInfo []indexInfoList;
	
	public IndexInfos() {
	}
	
	public int       getId()   { return indexId; };
	public String    getCode() { return indexCode; }	
	public Date getDate() {return indexDate;}
	
	public IndexLivingInfo []getIndexInfoList() { return indexInfoList; }
	public void setId(int id) { indexId = id; }
	public void setCode(String code) { indexCode = code; }
	
	/**
	 * 根据指数代号获取对应的图标
	 * @param code 指数代号
	 * @return 对应图标的id
	 */
	private int getIconByCode(String code) {
		try {
		// An empty code or one not in the map falls through to 0, which means no icon.
		if (!TextUtils.isEmpty(code) && codeIconMap.containsKey(code)) {
			return codeIconMap.get(code);
		}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
		
	// 获取指数信息
	public boolean setJsonString (String jsonString) {
		try {
			JSONObject jsonObject = DataUtil.parseJson(jsonString);  // 创建一个包含JSON对象的JSONObject对象
			String date = jsonObject.optString("sysdate");
			if (!TextUtils.isEmpty(date))
				date = date.substring(0, 10);
			// getJSONArray throws when "vectqzs" is missing, which the outer catch turns into
			// false.
			JSONArray jsonArray = jsonObject.getJSONArray ("vectqzs");  // 从JSONObject对象返回一个具有指定名称值的JSONArray对象
			int len = jsonArray.length();
			
			ArrayList<IndexLivingInfo> indexInfo = new ArrayList<IndexLivingInfo>();
			IndexLivingInfo atmpIndex = null;
			JSONObject ojson;
			
			for (int i = 0; i < len; i++) {
				ojson = jsonArray.getJSONObject(i);
				// 跳过没有级别的项
				if (ojson.isNull("sint")) {
					continue;
				}
				String csint = ojson.optString("sint");
				if (TextUtils.isEmpty(csint)) {
					continue;
				}
				atmpIndex = new IndexLivingInfo();
				
				// getString throws on a missing "sname" or "sdes", so a single bad item fails the
				// whole parse.
				atmpIndex.setIndexName(ojson.getString("sname"));
				atmpIndex.setIndexRank(csint);
				atmpIndex.setIndexDetail(ojson.getString("sdes"));
				atmpIndex.setzsName(ojson.optString("seng"));
				atmpIndex.setIndexIco(getIconByCode(atmpIndex.getzsName()));
				// Every entry gets the same trimmed date string.
				atmpIndex.setIndexDate(date);
				atmpIndex.setGood(ojson.optInt("igood"));
				atmpIndex.setBad(ojson.optInt("ibad"));
				atmpIndex.setImgUrl(ojson.optString("imgurl"));
				atmpIndex.setAdUrl(ojson.optString("adurl"));
				atmpIndex.setAdFlag(ojson.optInt("adflag"));
				
				indexInfo.add(atmpIndex);
			}
			// The list is replaced only after all items succeed, and it is an empty array when
			// every item was skipped.
			indexInfoList = indexInfo.toArray(new IndexLivingInfo[0]);
			
			if (!TextUtils.isEmpty(date)) {
				// Without a date the previous indexDate is kept.
				indexDate = CommonUtils.parseDate(date);
			}
			
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
