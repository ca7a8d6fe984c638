/*
 * Stores and reads strings in one SharedPreferences file, with each key prefixed by
 * "com_nd_thirdplatform_"; get returns "" for an absent key.
 */
package com.nd.commplatform.thirdparty321;

import android.content.Context;
import android.content.SharedPreferences;

public class Pool3rd {
	public static String get(Context context, String key) {
		SharedPreferences pref = getPreferences(context);
		return pref.getString("com_nd_thirdplatform_"+key, "");
	}
	public static String put(Context context, String key, String value) {
		SharedPreferences pref = getPreferences(context);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("com_nd_thirdplatform_"+key, value);
		// commit writes synchronously before put returns the same value.
		edit.commit();
		return value;
	}
	
	
	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("com.nd.thirdplatform", 32768);
	}
}
