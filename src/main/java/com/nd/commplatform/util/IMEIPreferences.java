/*
 * Caches a value derived from the device's Wi-Fi MAC address in the nd_device_mac
 * SharedPreferences file. getImeiMac returns the cached value when present; otherwise it asks
 * WifiManager for the MAC, passes its bytes through ByteEncoder.digestString, stores the result
 * with saveImeiMac and returns it.
 */
package com.nd.commplatform.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import lib.codec.crypto.util.ByteEncoder;

/**
 * <b>功能描述 :</b> 设备MAC存储类 <br>
 * <b>使用说明 :</b> 直接调用即可IMEIPreferences.getImeiMac(context)<br>
 */
public class IMEIPreferences {
	
	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences("nd_device_mac", Context.MODE_APPEND);
	}
	private static SharedPreferences.Editor getPrefsEditor(Context context) {
		return getPrefs(context).edit();
	}
	
	private static boolean saveImeiMac(Context context, String macStr){
		boolean result = false;
		try {
			SharedPreferences.Editor edit = getPrefsEditor(context);
			edit.putString("nd_imei_mac", macStr);
			// commit writes synchronously, but its boolean return is ignored, so result only
			// reports that no exception was thrown.
			edit.commit();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获得设备mac值<br>
	 */
	public static String getImeiMac(Context context){
		SharedPreferences pref = getPrefs(context);
		String imeiMac = pref.getString("nd_imei_mac", null);
		// A stored value that is empty or only whitespace counts as missing and triggers a fresh
		// lookup.
		if (imeiMac == null || imeiMac.trim().equals("".trim())) {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE); 
			WifiInfo info = wifi.getConnectionInfo(); 
			String macAddress = info.getMacAddress();
			if (null != macAddress) {
				macAddress = ByteEncoder.digestString(macAddress.getBytes());
				saveImeiMac(context, macAddress);
			}
			imeiMac = macAddress;
		}
		// The result is never null: when no value is stored and Wi-Fi reports no MAC, callers get
		// "".
		return imeiMac != null?imeiMac:"";
	}
	
	
	
}
