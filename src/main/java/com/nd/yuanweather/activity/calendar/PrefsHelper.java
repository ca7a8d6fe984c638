/*
 * Static helpers that read and write single values in one named preferences file, whose name comes
 * from a string resource and which is opened in multi-process mode on each call. Reads return null
 * or false for missing keys; writes commit synchronously and return true unless the edit throws,
 * in which case they return false.
 */
package com.nd.yuanweather.activity.calendar;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.yuanweather.R;

public class PrefsHelper {

    public static Boolean hasPreference(Context context, String key) {
        return (context.getSharedPreferences(context.getString(R.string.pref_key), Context.MODE_MULTI_PROCESS)).contains(key);
    }

    public static String getStringPreference(Context context, String key) {
        return (context.getSharedPreferences(context.getString(R.string.pref_key), Context.MODE_MULTI_PROCESS)).getString(key,
                null);
    }

    /**
     * A missing key reads as false, so absence and a stored false look the same; hasPreference
     * tells them apart.
     */
    public static Boolean getBooleanPreference(Context context, String key) {
        return (context.getSharedPreferences(context.getString(R.string.pref_key), Context.MODE_MULTI_PROCESS)).getBoolean(key, false);
    }

    public static Boolean putStringPreference(Context context, String key,
            String value) {
        SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.pref_key), Context.MODE_MULTI_PROCESS);
        try {
            // The result depends only on whether the edit throws; the boolean commit returns does
            // not change it.
            sharedPref.edit().putString(key, value).commit();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public static Boolean putBooleanPreference(Context context, String key,
            Boolean value) {
        SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.pref_key), Context.MODE_MULTI_PROCESS);
        try {
            sharedPref.edit().putBoolean(key, value).commit();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
}
