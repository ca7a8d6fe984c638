/*
 * Panel item that, when attached to a chat, logs a "pm" event and sends name-match tips to the
 * chat partner. Its label and icon come from resources.
 */
package com.nd.yuanweather.im.plugin;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.nd.android.u.f.media.Converter;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.data.EventLogger;
import com.nd.yuanweather.config.AppConfig;
import com.nd.yuanweather.im.divine.DivineTipsSender;

public class PrivateMessagePlugin extends BaseImPlugin {
    private EventLogger statistics = null;

    public PrivateMessagePlugin(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return context.getString(R.string.im_plugin_name_match);
    }

    @Override
    public int getType() {
        // The type reported to the panel is this item's drawable resource id.
        return R.drawable.plugin_private_message;
    }

    @Override
    public void attachTo(Activity activity, Fragment fragment, Converter converter) {
        super.attachTo(activity, fragment, converter);
        // Converter slot 0 yields the chat partner's id as a Long, which becomes the tips
        // recipient.
        long to = (Long) converter.convert(0);
        // The logger is created on first attach with the activity and app channel, then reused for
        // later attaches.
        if (statistics == null) {
            statistics = EventLogger.getInstance(activity, AppConfig.getChannel());
        }
        statistics.logEvent("pm", "s_npa");

        DivineTipsSender.sendNameMatchTips(activity, to);
    }

}
