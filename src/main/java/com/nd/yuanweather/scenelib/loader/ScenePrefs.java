/*
 * Wraps the SCENE_PREFS shared-preferences file as a process-wide singleton. It holds per-user
 * message counters, per-city last-scene markers, serialized tag lists, a weather-fetch flag and
 * the keyboard height, and it also reads the separate SCENE_TOKEN and SCENE_AVATAR files. One
 * Editor is created up front and reused by each write to SCENE_PREFS, and each write commits
 * synchronously. Only saveString and getString take the lock, so methods built on them are
 * serialized while the boolean and tag methods are not. Tag lists are stored as hex text from
 * ObjectHexCodec and decoded back into ArrayList objects.
 */
package com.nd.yuanweather.scenelib.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.nd.yuanweather.scenelib.model.SceneOrder;
import com.nd.yuanweather.scenelib.state.MessageType;
import com.nd.yuanweather.scenelib.state.ObjectHexCodec;

import java.io.IOException;
import java.util.ArrayList;

public final class ScenePrefs {

    /**
     * volatile lets the double-checked creation in getInstance publish a fully constructed object
     * to other threads.
     */
    private volatile static ScenePrefs instance;

    /**
     * Zero-length array used only as the monitor for saveString and getString.
     */
    private static byte[] lock = new byte[0];

    private SharedPreferences prefs;

    private Editor editor;

    public static ScenePrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (ScenePrefs.class) {
                if (instance == null) {
                    // The Context passed on the first call selects the preferences; Context
                    // arguments on later calls are ignored.
                    instance = new ScenePrefs(context);
                }
            }
        }
        return instance;
    }

    private ScenePrefs(Context context) {
        prefs = context.getSharedPreferences("SCENE_PREFS",
                Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public void saveString(String key, String value) {
        synchronized (lock) {
            editor.putString(key, value);
            editor.commit();
        }
    }

    public String getString(String key, String defValue) {
        synchronized (lock) {
            return prefs.getString(key, defValue);
        }
    }

    public void saveBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    /**
     * 从本地存储区尝试获取场景用户TOKEN
     * 
     * @return null 表示要求重新获取
     */
    public String getSceneToken(Context context, long uid) {
        String token;
        long expires_in;
        long alarm_time;

        SharedPreferences sp = context.getSharedPreferences("SCENE_TOKEN",
                Context.MODE_PRIVATE);
        token = sp.getString(String.format("TOKEN_%d", uid), "");
        // The token key is per uid, but EXPIRES_IN and ALARM_TIME are single keys shared by all
        // uids in SCENE_TOKEN.
        expires_in = sp.getLong("EXPIRES_IN", 0l);
        alarm_time = sp.getLong("ALARM_TIME", 0l);

        if (TextUtils.isEmpty(token)) {
            return null;
        } else {
            // 超过有效期（另加两天）则视为失效
            long now = System.currentTimeMillis();
            // expires_in is in seconds and alarm_time in milliseconds, and the token stays valid
            // for its lifetime plus a two-day grace of 172800000 ms. Example: expires_in 86400
            // gives a lifetime of 86,400,000 ms, so the token is returned until now reaches
            // alarm_time + 259,200,000.
            long lifetime = expires_in * 1000;
            if (now - 172800000L - alarm_time >= lifetime) {
                return null;
            } else {
                return token;
            }
        }
    }

    /**
     * 获得指定时间之前的消息数
     * 
     * @param uid
     * @return
     */
    public String getMsgCountBeforeTime(long uid, MessageType type) {
        // Returns "0" when nothing was saved; reads the same key as getMsgCountBeforeTimeStr.
        return getString(
                String.format("KEY_MSG_COUNT_BEF_TIME_%d_%s", uid,
                        type.name()), "0");
    }

    /**
     * 获得指定消息ID
     * 
     * @return
     */
    public String getMsgCountId(long uid, MessageType type) {
        // Shares its key with getMsgCountIdValue, which parses the same string to a long.
        return getString(
                String.format("KEY_MSG_COUNT_ID_%d_%s", uid, type.name()), "0");
    }

    /**
     * 获得上一次显示的场景
     * 
     * @return
     */
    public String getCityLastScene(String cityCode) {
        return getString(
                String.format("KEY_CITY_LAST_SCENE_%s", cityCode), "0");
    }

    public void saveCityLastScene(String cityCode, long sceneId) {
        saveString(
                String.format("KEY_CITY_LAST_SCENE_%s", cityCode),
                String.valueOf(sceneId));
    }

    public void saveTags(Context context, ArrayList<SceneOrder> tags) {
        try {
            // If serialization throws IOException, the put is skipped and nothing is committed.
            editor.putString("KEY_TAGS", ObjectHexCodec.serializeToHex(tags));
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void loadTags(ArrayList<SceneOrder> tags) {
        try {
            // Appends the stored list to the caller's list instead of replacing it; with no saved
            // value, the list is left unchanged.
            String result = prefs.getString("KEY_TAGS", null);
            if (!TextUtils.isEmpty(result)) {
                tags.addAll((ArrayList<SceneOrder>) ObjectHexCodec
                        .deserializeFromHex(result));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    // 选择标签信息
    public void saveSelectTags(ArrayList<SceneOrder> orders) {
        try {
            editor.putString("KEY_SELECT_TAGS",
                    ObjectHexCodec.serializeToHex(orders));
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<SceneOrder> getSelectTags() {
        try {
            String result = prefs.getString("KEY_SELECT_TAGS", null);
            if (!TextUtils.isEmpty(result)) {
                return (ArrayList<SceneOrder>) ObjectHexCodec
                        .deserializeFromHex(result);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // An absent or empty value, or an IOException or NullPointerException while decoding,
        // yields a new empty list instead of null.
        return new ArrayList<SceneOrder>();
    }

    /**
     * 获得用户头像上次更新时间
     * 
     * @param context
     * @param uid
     * @return
     */
    public long getAvatarLastUpdateTime(Context context, long uid) {
        // Reads from the separate SCENE_AVATAR file keyed by uid, returning 0 when no time was
        // saved.
        SharedPreferences prefs = context.getSharedPreferences("SCENE_AVATAR",
                Context.MODE_PRIVATE);
        return prefs.getLong(String.format("KEY_AVATAR_LAST_UPDATE_TIME_%d",
                uid), 0l);
    }

    /**
     * 保存用户头像最后更新时间
     */
    public void saveAvatarLastUpdateTime(Context context, long uid, long time) {
        SharedPreferences prefs = context.getSharedPreferences("SCENE_AVATAR",
                Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putLong(String.format("KEY_AVATAR_LAST_UPDATE_TIME_%d", uid),
                time);
        editor.commit();
    }

    /**
     * 是否需要拉取数据 默认值true
     */
    public void saveNeedWeather(boolean needWeatherData) {
        editor.putBoolean("KEY_NEED_WEATHER", needWeatherData);
        editor.commit();
    }

    public boolean isNeedWeather() {
        // Defaults to true until saveNeedWeather stores a value.
        return prefs.getBoolean("KEY_NEED_WEATHER", true);
    }

    /**
     * 根据 UID获取 消息消息ID
     *
     * @param uid
     * @param type
     * @return
     */
    public long getMsgCountIdValue(long uid, MessageType type) {
        // An unsaved key parses the default "0" to 0; stored text that is not a number makes
        // Long.parseLong throw NumberFormatException.
        return Long.parseLong(getString(
                String.format("KEY_MSG_COUNT_ID_%d_%s", uid, type.name()),
                "0"));
    }

    /**
     * 根据uid 返回消息修改时间
     *
     * @param uid
     * @param type
     * @return
     */
    public String getMsgCountBeforeTimeStr(long uid, MessageType type) {
        return getString(
                String.format("KEY_MSG_COUNT_BEF_TIME_%d_%s", uid,
                        type.name()), "0");
    }

    /**
     * 保存最新场景
     *
     * @param cityCode
     * @param lastIndex
     */
    public void saveLastSceneIndex(String cityCode, String lastIndex) {
        saveString(
                String.format("KEY_LAST_SCENE_INDEX_%s", cityCode),
                lastIndex);
    }

    /**
     * 返回最新场景Index
     * @param cityCode
     * @return
     */
    public String getLastSceneIndex(String cityCode) {
        // Unlike the other getters here, the default is an empty string.
        return getString(
                String.format("KEY_LAST_SCENE_INDEX_%s", cityCode), "");
    }

    /**
     * 保存键盘高度
     *
     * @param keyboardHeight
     */
    public void saveKeyboardHeight(int keyboardHeight) {
        saveString("KEY_KEYBOARD_HEIGHT", String.valueOf(keyboardHeight));
    }

    /**
     * 返回键盘高度
     * @return
     */
    public int getKeyboardHeight() {
        // The height is stored as text; the default "0" parses to 0, and non-numeric text would
        // throw NumberFormatException.
        return Integer.parseInt(getString("KEY_KEYBOARD_HEIGHT", "0"));
    }
}
