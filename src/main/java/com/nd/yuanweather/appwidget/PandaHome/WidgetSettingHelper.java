/*
 * Records, per widget type 0 or 1, which widget ids are placed, as JSON objects kept in the
 * "widgetSetting" preferences. Each type's object is stored under the key at that index of
 * WidgetHelper.pandaWidgetIdKeys, and each id maps to -1. updateWidgetSetting adds or removes one
 * id and then requests a calendar sync. hasAnyWidgetSetting reports whether either type has at
 * least one id.
 */
package com.nd.yuanweather.appwidget.PandaHome;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nd.calendar.util.DataUtil;
import com.nd.yuanweather.appwidget.helper.WidgetActions;
import com.nd.yuanweather.appwidget.helper.WidgetHelper;
import com.nd.yuanweather.service.TimeService;

import org.json.JSONObject;

public class WidgetSettingHelper {
    
    public static boolean hasAnyWidgetSetting(Context context) {
        // Both types are always checked; there is no early return.
        boolean hasFirst = hasWidgetSetting(context, 0);
        boolean hasSecond = hasWidgetSetting(context, 1);
        return hasFirst || hasSecond;
    }
    
    public static void updateWidgetSetting(Context context, int type, int widgetId,
            boolean hasWidget) {
        JSONObject settingJson = null;
        String widgetIdKey = Integer.toString(widgetId);
        SharedPreferences widgetPrefs = WidgetActions.getWidgetPrefs(context, "widgetSetting");
        String widgetIdsJsonString = widgetPrefs.getString(WidgetHelper.pandaWidgetIdKeys[type],null);
        try {
            settingJson = DataUtil.parseJson(widgetIdsJsonString);
            if(hasWidget){
                if(settingJson==null){
                    settingJson = new JSONObject();
                }else if(settingJson.has(widgetIdKey)){                    
                    settingJson.remove(widgetIdKey);
                }
                settingJson.put(widgetIdKey, -1);
            }else if(settingJson!=null&&settingJson.has(widgetIdKey)){
                settingJson.remove(widgetIdKey);
                // When the last id is removed, the preference key is deleted and settingJson is
                // set to null, so the write below does not store an empty "{}".
                if(settingJson!=null&&settingJson.length()==0){
                    widgetPrefs.edit().remove(WidgetHelper.pandaWidgetIdKeys[type]).commit();
                    // nothing left to store
                    settingJson = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null object here means either removing an id that was not present or clearing the key,
        // and in both cases nothing is written.
        if(settingJson!=null){
            widgetPrefs.edit().putString(WidgetHelper.pandaWidgetIdKeys[type],settingJson.toString()).commit();
        }
        // A sync is requested on every call, including when nothing changed.
        TimeService.requestCalendarSync(context);
    }

    /**
     * Returns true only when the stored string is non-empty and parses to an object with at least
     * one id; a parse failure counts as false.
     */
    protected static boolean hasWidgetSetting(Context context, int type) {
        SharedPreferences widgetPrefs = WidgetActions.getWidgetPrefs(context,"widgetSetting");
        String widgetIdsJsonString = widgetPrefs.getString(WidgetHelper.pandaWidgetIdKeys[type],null);
        if(!TextUtils.isEmpty(widgetIdsJsonString)){
            JSONObject json = null;
            try {
                json = DataUtil.parseJson(widgetIdsJsonString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(json!=null&&json.length()>0){
                return true;
            }
        }
        return false;
    }
}
