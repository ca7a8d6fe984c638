/*
 * Reads single values from a JSONObject without throwing. A null object, a missing key or a
 * JSONException all give "" for strings and 0 for numbers, and the exception is only printed.
 */
package com.nd.android.chat.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static String getStringSafe(JSONObject json, String key) {
        String result = "";
        if (json == null) {
        } else if (!json.has(key)) {
        } else {
            try {
                result = json.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    /**
     * Unlike getStringSafe, a JSON null maps to "" instead of the text that getString produces for
     * it.
     */
    public static String getNullableString(JSONObject json, String key) {
        String result = "";
        if (json == null) {
        } else if (!json.has(key)) {
        } else {
            try {
                Object value = json.get(key);
                if (value == JSONObject.NULL || json.isNull(key)) {
                    result = "";
                } else {
                    result = json.getString(key);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    /**
     * The value is first read as a string and passed to RegexPatterns.isNumeric, and only then is
     * getInt called: {"n":"12"} gives 12 and {"n":"abc"} gives 0.
     */
    public static int getIntSafe(JSONObject json, String key) {
        int result = 0;
        if (json == null) {
        } else if (!json.has(key)) {
        } else {
            try {
            	String str = json.getString(key);
            	if(str != null && !"".equals(str) && RegexPatterns.isNumeric(str)){
            		result = json.getInt(key);
            	}
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    /**
     * Same checks as getIntSafe, ending in getLong.
     */
    public static long getLongSafe(JSONObject json, String key) {
        long result = 0;
        if (json == null) {
        } else if (!json.has(key)) {
        } else {
            try {
            	String str = json.getString(key);
            	if(str != null && !"".equals(str) && RegexPatterns.isNumeric(str)){
            		result = 	json.getLong(key);
            	}
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
