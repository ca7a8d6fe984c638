/*
 * Holds one divination record and maps between its rule id, a numeric divination type and a thing
 * type. The extra memo lives twice: as JSON text in exmemo, which is what gets stored, and as a
 * lazily parsed object in a private cache. setExMemo fills both at once, and getExMemoObject
 * parses exmemo into the class chosen by the type derived from ruleid. serializeToJson leaves the
 * cache out of the record's own JSON.
 */
package com.ralrazo.CommData;

import android.text.TextUtils;

import com.google.gson.Gson;

// 占卜记录
public class DivineHistoryInfo {
	public int ruleid;
	public String divineResult;//本次占卜结果
	public String custominfo; //本次占卜的用户信息
	public long update_time; //数据修改时间
	public String exmemo;

	public int ispay = -1;  // 是否已经付款
	public int paytype = -1; // 付款方式
	public String price;
	public String gmt_create;
	public String out_trade_no; //订单号
	
	/**
	 * Returned as-is whenever it is non-null, so assigning exmemo directly leaves any older parsed
	 * object in place.
	 */
	private Object exMemoCache;
	
	public void setExMemo(Object obj) {
		exMemoCache = obj;
		exmemo = getExtMemoString(obj);
	}
	
	/**
	 * Gives null for a null object or when Gson throws.
	 */
	public static String getExtMemoString(Object obj){
		if(obj != null){
			Gson gson = new Gson();
			try {
				return gson.toJson(obj);
			} catch (Exception e) {
			}
		}
		return null;
	}
	
	public Object getExMemoObject() {
		if(exMemoCache != null) {
			return exMemoCache;
		}
		if(!TextUtils.isEmpty(exmemo)) {
			// For example, ruleid 82009 gives type 2, so exmemo is parsed as DivineNameMatchEx.
			exMemoCache = getExMemo(getDivineType(), exmemo);
			return exMemoCache;
		}
		return null;
	}
	
	/**
	 * Types other than 1 to 3 and empty text give null, and a parse failure prints the stack trace
	 * and also gives null.
	 */
	public static Object getExMemo(int divinetype, String exMemo){
		if(!TextUtils.isEmpty(exMemo)){
			Gson gson = new Gson();
			Class<?> clazz = null;
			switch (divinetype) {
			case 1:
				clazz = DivineNameTestEx.class;
				break;
			case 2:
				clazz = DivineNameMatchEx.class;
				break;
			case 3:
				clazz = DivineMeiHuaEx.class;
				break;
			default:
				clazz = null;
				break;
			}
			try {
				if(clazz != null) {
					return gson.fromJson(exMemo, clazz);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public int getDivineType() {
		// Every ruleid other than 82004 and 82009 counts as type 3.
		int divinetype = 3;
		switch (ruleid) {
		case 82004:
			divinetype = 1;
			break;
		case 82009:
			divinetype = 2;
			break;
			
		default:
			divinetype = 3;
			break;
		}
		return divinetype;
	}

	/**
	 * Unlisted types give -1. getDivineThingType reverses this mapping, so type 5 gives 83003,
	 * which maps back to 5.
	 */
	public static int getDivineRuleId(int divinetype) {
		int ruleId = -1;
		switch (divinetype) {
		case 1:
			ruleId = 83001;
			break;
		case 2:
			ruleId = 83004;
			break;
		case 3:
			ruleId = 83002;
			break;
		case 4:
			ruleId = 83005;
			break;
		case 5:
			ruleId = 83003;
			break;
		case 6:
			ruleId = 83006;
			break;
		case 7:
			ruleId = 83007;
			break;
		case 8:
			ruleId = 83008;
			break;
		}
		return ruleId;
	}
	
	public static int getDivineThingType(int ruleid) {
		int thingType = -1;
		switch (ruleid) {
		case 83001:
			thingType = 1;
			break;
		case 83003:
			thingType = 5;
			break;
		case 83004:
			thingType = 2;
			break;
		case 83002:
			thingType = 3;
			break;
		case 83005:
			thingType = 4;
			break;
		case 83006:
			thingType = 6;
			break;
		case 83007:
			thingType = 7;
			break;
		case 83008:
			thingType = 8;
			break;
		}
		return thingType;
	}
	
	public String serializeToJson() {
		Gson gson = new Gson();
		// 序列化时不包含缓存对象
		Object temp = exMemoCache;
		// Gson writes private fields too, so the cache is cleared first and restored afterwards
		// for later reads.
		exMemoCache = null;
		String json = gson.toJson(this);
		exMemoCache = temp;
		return json;
	}
	
	public static DivineHistoryInfo deserializeFromJson(String json) {
		Gson gson = new Gson();
		DivineHistoryInfo divineHistoryInfo = null;
		try {
			// Gives null on malformed JSON. The cache starts empty, so the first getExMemoObject
			// call reparses exmemo.
			divineHistoryInfo = gson.fromJson(json, DivineHistoryInfo.class);
		} catch (Exception e) {
		}
		return divineHistoryInfo;
	}

}
