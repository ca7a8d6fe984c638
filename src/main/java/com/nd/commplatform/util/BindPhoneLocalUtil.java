/*
 * Tracks whether the current user has bound a phone, and how many times and when binding was
 * declined. The values live in static fields, with a per-user JSON copy under ndcommplatform/bind
 * on external storage. loadBindState fills the fields from that file, the save methods update the
 * fields and rewrite the file, and isBind reports the field.
 */
package com.nd.commplatform.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.nd.commplatform.NdCommplatformSdk;

import lib.codec.crypto.util.ByteEncoder;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneLocalUtil {
	
	/**
	 * False until loadBindState or one of the save methods sets it.
	 */
	private static boolean hasBind=false;
	private static int cancelBindNum;
	private static long cancelBindTime;
	private static String bindFileName;
	
	private static void resetState(){
		hasBind = false;
		cancelBindNum = 0;
		cancelBindTime = 0;
	}
	
	public static boolean isBind(){
		return hasBind;
	}
	
	private static String getBindFileName(Context context){
		String username = NdCommplatformSdk.getInstance().getUin();
		if(TextUtils.isEmpty(username)){
			username = "";
		}
		// Example: a user id of 123 gives a name of "123_", then the digest of "123", then ".txt";
		// with no user id the name begins with an underscore.
		bindFileName=username+"_"+ByteEncoder.digestString(username.getBytes())+".txt";
		return bindFileName;
	}
	
	public static void loadBindState(Context context){
		
		String sd = Environment.getExternalStorageDirectory().getPath();
        if (sd == null || sd.equals(""))
            sd = "/sdcard";
        sd = sd + "/ndcommplatform/bind";
		
		String cacheJsonStr = ND2UIUtil.readFileToString(sd+"/"+getBindFileName(context));
		try {
			// A missing or blank file resets the three values to false, 0 and 0.
			if(cacheJsonStr==null || cacheJsonStr.trim().equals("".trim())){
				resetState();
			}else{
				JSONObject bindStateObj = new JSONObject(cacheJsonStr);
				// Absent keys take the defaults, so a file saved with hasBind true, which holds no
				// cancel fields, loads both of them as -1.
				hasBind = Boolean.valueOf(getJsonString(bindStateObj,"hasBind","false"));
				Log.d("bind is ", hasBind+"");
				cancelBindNum = Integer.parseInt(getJsonString(bindStateObj, "cancelBindNum", "-1"));
				cancelBindTime = Long.parseLong(getJsonString(bindStateObj, "cancelBindTime", "-1"));
			}
		} catch (JSONException e) {
			resetState();
		}
	}
	
	private static String getJsonString(JSONObject json, String key,String defValue) {
		String value = defValue;
		try {
			value = json.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	public static void saveBindState(Context context,boolean hasBind) {
		BindPhoneLocalUtil.hasBind = hasBind;
		// The time is set to now even when hasBind is true, but it is written to the file only
		// when hasBind is false.
		cancelBindTime = System.currentTimeMillis();
		try {
			JSONObject bindStateObj = new JSONObject();
			
			bindStateObj.put("hasBind", hasBind) ;
			if(!hasBind){
				// The file gets the count plus one while the field keeps its old value; for
				// example, a field of 2 writes 3, and only a reload brings 3 into memory.
				bindStateObj.put("cancelBindNum", cancelBindNum+1);
				bindStateObj.put("cancelBindTime", cancelBindTime);
			}
			String sd = Environment.getExternalStorageDirectory().getPath();
			if (sd == null || sd.equals(""))
		       sd = "/sdcard";
			File dir = new File(sd + "/ndcommplatform/bind");
			if(!dir.exists()){
				dir.mkdirs();
			}
			String fileName = sd +"/"+"ndcommplatform" +"/"+"bind"+"/"+getBindFileName(context);
			ND2UIUtil.writeJsonToFile(fileName,bindStateObj);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static void persistBindState(Context context,boolean hasBind) {
		BindPhoneLocalUtil.hasBind = hasBind;
		try {
			JSONObject bindStateObj = new JSONObject();
			
			bindStateObj.put("hasBind", hasBind) ;
			
			// Writes the fields as they stand, without incrementing the count.
			bindStateObj.put("cancelBindNum", cancelBindNum);
			bindStateObj.put("cancelBindTime", cancelBindTime);

			String sd = Environment.getExternalStorageDirectory().getPath();
			if (sd == null || sd.equals(""))
		       sd = "/sdcard";
			File dir = new File(sd + "/ndcommplatform/bind");
			if(!dir.exists()){
				dir.mkdirs();
			}
			String fileName = sd +"/"+"ndcommplatform" +"/"+"bind"+"/"+getBindFileName(context);
			ND2UIUtil.writeJsonToFile(fileName,bindStateObj);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static void recordCancelBind(Context context) {
		BindPhoneLocalUtil.hasBind = false;
		// Sets the count to 1 rather than adding to it, so the stored count is 1 after every call.
		cancelBindNum = 1;
		cancelBindTime = System.currentTimeMillis();
		persistBindState(context,false);
	}
	
	
}
