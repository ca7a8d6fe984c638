/*
 * Wraps one SharedPreferences file, "uuConfig", in a lazily created singleton that reads and
 * writes int values. Whichever getInstance variant runs first creates the instance; after that
 * both return it and ignore any context passed in. Each write commits at once.
 */
package com.nd.android.u.cloud.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.common.AppSession;

public class PreferenceHelper {

	//=========================================
	// 单例模式
	//=========================================
	private static String prefName = "uuConfig";    //sp的文件名
	private static PreferenceHelper instance = null;
	public static String keyPrefix = "";
	private Context context;

	protected SharedPreferences preferences;
	protected SharedPreferences.Editor editor;

	public static PreferenceHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is kept so the singleton does not hold on to the caller's
			// Activity.
			instance = new PreferenceHelper(context.getApplicationContext());
		}
		return instance;
	}

	public static PreferenceHelper getInstance() {
		if (instance == null) {
			// If AppSession has no context yet, init only logs an error. preferences and editor
			// stay null, so later reads and writes throw NullPointerException.
			instance = new PreferenceHelper(AppSession.INSTANCE.context);
		}
		return instance;
	}

    private PreferenceHelper(Context context) {
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        if(context == null){
            Log.e("SharedPreferenceHelper", "the context point is null");
        }else{
            preferences = this.context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            // A single editor is kept and reused for every put and remove.
            editor = this.preferences.edit();
        }
    }

    public void putInt(String key, int value){
        editor.putInt(key, value);
        // commit writes synchronously and returns a success flag, which is ignored here.
        editor.commit();
    }

    public int getInt(String key, int defaultValue){
        return preferences.getInt(key, defaultValue);
    }

    public void remove(String key){
        editor.remove(key);
        editor.commit();
    }
}
