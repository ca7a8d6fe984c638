/*
 * Stores and reads a cached public key string in a SharedPreferences file named after the current
 * user id, so each user keeps a separate value.
 */
package com.nd.commplatform.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.nd.commplatform.NdCommplatformSdk;

public class CommplatformPreferences {
	
	private static SharedPreferences getPrefs(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(NdCommplatformSdk.getInstance().getUin(),
                Context.MODE_APPEND);
		return prefs;
	}
	
	private static Editor getEditor(Context context) {
		return getPrefs(context).edit();
	}
	
	/**
	 * 保存公钥cache
	 * @param context
	 * @param pubKey
	 * @return
	 */
	public static boolean savePubKey(Context context,String pubKey) {
		// Returns true once commit() has run, whatever commit() itself returns; it returns false
		// only if an exception was caught.
		boolean ret = false;
		try {
			Editor editor = getEditor(context);
			editor.putString("pubKeyModel", pubKey);
			editor.commit();
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 获取公钥cache
	 * @param context
	 * @return
	 */
	public static String getPubKey(Context context) {
		// Returns null when no key has been saved for this user.
		SharedPreferences prefs = getPrefs(context);
		return  prefs.getString("pubKeyModel", null);
	}
	
	
	
}
