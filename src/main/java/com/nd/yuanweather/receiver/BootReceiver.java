package com.nd.yuanweather.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.yuanweather.appwidget.helper.WidgetActions;
import com.nd.yuanweather.event.NotifyHelper;
import com.nd.yuanweather.event.TodoAlarmController;
import com.nd.yuanweather.event.VoiceAlarmHelper;
import com.nd.yuanweather.event.WeatherNotifier;
import com.nd.yuanweather.service.TimeService;

/**
 * 监听开机启动广播
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // 启动定时器
            TimeService.startDefault(context);
            // 启动相关服务
            if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                WidgetActions.isWidgetActive(context);
            } else {
                // A null action also reaches this branch, because equals is called on the constant
                // and returns false for null.
                NotifyHelper.scheduleNext(context);
                WeatherNotifier.refreshAsync(context);
                VoiceAlarmHelper.refreshAlarm(context);// 计算播报闹钟时间
                TodoAlarmController.startLoadReminders(context);// 将todo加入alarm
            }
        }
    }

}
