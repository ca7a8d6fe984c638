/*
 * Records a followed flag for each micro blog id in the nd_concernedMicblog preferences file, and
 * reads it back with false as the default.
 */
package com.nd.commplatform.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class ConcernedMicblogPreferences {
	private static SharedPreferences getPrefs(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("nd_concernedMicblog",
                Context.MODE_APPEND);
		return prefs;
	}
	
	private static Editor getEditor(Context context) {
		return getPrefs(context).edit();
	}
	
	public static boolean saveConcerned(Context context,String microBlogId,boolean isConcerned) {
		// Returns true once commit() has run, whatever commit() itself returns; it returns false
		// only when an exception was caught.
		boolean ret = false;
		try {
			Editor editor = getEditor(context);
			editor.putBoolean(microBlogId, isConcerned);
			editor.commit();
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public static boolean isConcerned(Context context,String microBlogId){
		SharedPreferences prefs = getPrefs(context);
		return prefs.getBoolean(microBlogId, false);
	}
}
