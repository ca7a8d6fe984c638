/*
 * Base for chat panel items: it keeps the context given at construction, and matches accepts every
 * chat category and target while recording the last category in type.
 */
package com.nd.yuanweather.im.plugin;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.nd.android.u.f.media.Converter;
import com.nd.android.u.f.media.MediaItem;
import com.nd.yuanweather.activity.UpdateHelper;

public abstract class BaseImPlugin implements MediaItem {
    /**
     * Holds the last category passed to matches, and 0 before the first call.
     */
    protected int type;
    protected Context context;

    public BaseImPlugin(Context context) {
        this.context = context;
    }

    @Override
    public void attachTo(Activity activity, Fragment fragment, Converter converter) {
        if (!UpdateHelper.checkNetwork(activity)) {
        }
    }

    @Override
    public boolean matches(int chatCategory, long to) {
        type = chatCategory;
        return true;
    }

}
