/*
 * Keeps chat-wide settings and shared state in one lazily created instance. The settings cover the
 * display text size, backed by a per-user preference, and the message settings loaded from the
 * settings DAO. The instance also holds a synchronized pending list and a map from view classes to
 * type ids. Each getter builds or loads its value on first call, so callers need no setup step
 * first.
 */
package com.nd.android.chat.message;

import android.annotation.SuppressLint;

import com.nd.android.cache.DownloadRegistry;
import com.nd.android.u.cloud.prefs.PreferenceHelper;
import com.nd.android.chat.config.cache.DaoManager;
import com.nd.android.chat.message.request.MessageState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ChatConfig {
    public String lastKeyword = "";
    public long lastTime = 0;
    public long userId;
    public String ownerName;

    private static ChatConfig instance;
    private float textSize = 0;
    private MessageState cacheManager;
    private List<String> pendingList;
    private boolean inBackground;
    public boolean muted = false;
    @SuppressLint("UseSparseArrays")
    public HashMap<Class<?>,Integer> viewTypeIds = new HashMap<Class<?>, Integer>();

    public static ChatConfig getInstance() {
        if (instance == null) {
            instance = new ChatConfig();
        }
        return instance;
    }

    public boolean hasUnread = false;

    /**
     * Reads the preference once, keyed by the prefix plus the session uid. A missing or zero value
     * falls back to 17. Any result below 10 is raised to 10, so a stored 6 returns 10.
     */
    public float getTextSize() {
        if (textSize == 0) {
            String key = PreferenceHelper.keyPrefix + DownloadRegistry.INSTANCE.session.getUid();
            textSize = PreferenceHelper.getInstance().getInt(key, 0);
            if (textSize == 0) {
                textSize = 17;
            }
        }

        if (textSize < 10) {
            textSize = 10;
        }
        return textSize;
    }

    /**
     * Two below the main size, so at least 8 given the floor of 10.
     */
    public float getSmallTextSize() {
        return getTextSize() - 2;
    }

    /**
     * Clamps to the range 10 to 30, so 42 becomes 30 and 5 becomes 10. The value is held in memory
     * only and is not written to the preference here.
     */
    public void setTextSize(float size) {
        if (size < 10) {
            this.textSize = 10;
        } else if (size > 30) {
            this.textSize = 30;
        } else {
            this.textSize = size;
        }
    }

    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
    }

    private ChatConfig() {
    }

    /**
     * Loaded from the settings DAO on the first call, then the same cached object is returned.
     */
    public MessageState getCacheManager() {
        if (cacheManager == null) {
            cacheManager = DaoManager.getInstance().getCommonSettingDao().loadSettings();
        }
        return cacheManager;
    }

    /**
     * Built on first use as a synchronized list so several threads can add and remove entries.
     * Iterating over it still needs a lock on the list.
     */
    public List<String> getPendingList() {
        if (pendingList == null) {
            pendingList = Collections.synchronizedList(new ArrayList<String>());
        }
        return pendingList;
    }
}
