/*
 * Describes the target a hot area jumps to: package, class, app name, intent URI, type and its own
 * tab position, stored as a small JSON object. The string constructor and toJsonString use the
 * same HOT_AREA_CONFIG_* keys, so one reads what the other writes.
 */
package com.ralrazo.CommData;

import org.json.JSONException;
import org.json.JSONObject;

public class HotAreaAppInfo {
    //需要跳转的应用程序包名
    private String packageName;
    //需要跳转的应用程序入口ACT类名
    private String className;
    //需要跳转的应用程序名称
    private String appName;
    //跳转类型
    private String type;
    //intent的uri
    private String intentUri;

    //自己的tab位置
    private int selfTab = -1;

    public static final String HOT_AREA_CONFIG_PACKAGE_NAME = "packagename";

    public static final String HOT_AREA_CONFIG_CLASS_NAME = "classname";

    public static final String HOT_AREA_CONFIG_TAB_NAME = "tab";

    public static final String HOT_AREA_CONFIG_APP_NAME = "appname";

    public static final String HOT_AREA_CONFIG_INTENT_URI = "intenturi";

    public static final String HOT_AREA_CONFIG_TYPE = "type";

    public static final String HOT_AREA_TYPE_NONE = "none";

    public static final String HOT_AREA_TYPE_ACTICITY = "activity";

    public static final String HOT_AREA_TYPE_BROADCASTRECEIVER = "broadcastreceiver";


    /**
     * Starts with empty strings and the activity type; selfTab keeps its -1 initializer.
     */
    public HotAreaAppInfo() {
        packageName = "";
        className = "";
        appName = "";
        intentUri = "";
        type = HOT_AREA_TYPE_ACTICITY;
    }

    /**
     * Missing keys become empty strings, and a missing tab becomes 0 rather than -1. A null
     * argument skips parsing, leaving the strings null and selfTab at -1. Malformed JSON throws
     * before anything is assigned and gives the same result.
     */
    public HotAreaAppInfo(String jsonContent) {
        if (jsonContent != null) {
            try {
                JSONObject menuObj = new JSONObject(jsonContent);

                packageName = menuObj.optString(HOT_AREA_CONFIG_PACKAGE_NAME);

                className = menuObj.optString(HOT_AREA_CONFIG_CLASS_NAME);

                selfTab = menuObj.optInt(HOT_AREA_CONFIG_TAB_NAME);

                appName = menuObj.optString(HOT_AREA_CONFIG_APP_NAME);

                intentUri = menuObj.optString(HOT_AREA_CONFIG_INTENT_URI);

                type = menuObj.optString(HOT_AREA_CONFIG_TYPE);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getSelfTab() {
        return selfTab;
    }

    public void setSelfTab(int tab) {
        this.selfTab = tab;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getIntentUri() {
        return intentUri;
    }

    public void setIntentUri(String intentUri) {
        this.intentUri = intentUri;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns this so calls can be chained.
     */
    public HotAreaAppInfo setType(String type) {
        this.type = type;
        return this;
    }

    /**
     * Returns null if building the object throws JSONException. org.json drops keys whose value is
     * null, so null fields are omitted and read back as empty strings by the string constructor.
     */
    public String toJsonString() {
        String result = null;

        try {
            JSONObject menuObj = new JSONObject();

            menuObj.put(HOT_AREA_CONFIG_PACKAGE_NAME, packageName);

            menuObj.put(HOT_AREA_CONFIG_CLASS_NAME, className);

            menuObj.put(HOT_AREA_CONFIG_TAB_NAME, selfTab);

            menuObj.put(HOT_AREA_CONFIG_APP_NAME, appName);

            menuObj.put(HOT_AREA_CONFIG_INTENT_URI, intentUri);

            menuObj.put(HOT_AREA_CONFIG_TYPE, type);

            result = menuObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}
