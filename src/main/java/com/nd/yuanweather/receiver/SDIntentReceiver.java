package com.nd.yuanweather.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.yuanweather.service.WidgetService;

/**
 * 监听数据卡挂载: downloaded widget skins live on the card, so when it is mounted or removed the
 * widgets drop their loaded skins and draw again (WidgetService code 7).
 */
public class SDIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())
                || Intent.ACTION_MEDIA_UNMOUNTED.equals(intent.getAction()))) {
            WidgetService.startWithCode(context, 7);
        }
    }
}
