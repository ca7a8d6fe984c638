/*
 * Dispatches screen-state, clock, connectivity and a custom host-changed broadcast to widget and
 * sync helpers, and starts the default TimeService first for every non-null intent. Screen off and
 * on toggle the screenOff flag, which suppresses widget redraws and sync requests on clock
 * broadcasts while the screen is dark. Date, time and timezone changes also reset timers and
 * request weather sync, notifications and alarm refresh whatever the screen state. Any exception
 * thrown during dispatch is printed and swallowed, so one failing helper ends that broadcast's
 * work without crashing the receiver.
 */
package com.nd.yuanweather.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.nd.calendar.util.CommonUtils;
import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.appwidget.astro.WidgetAstroBaseProvider;
import com.nd.yuanweather.appwidget.calendar.WidgetBaseProvider;
import com.nd.yuanweather.appwidget.helper.WidgetActions;
import com.nd.yuanweather.appwidget.helper.WidgetHelper;
import com.nd.yuanweather.service.TimeService;
import com.nd.yuanweather.service.UpdateWeatherService;

/**
 * 监听开机后相关广播
 */

public class StartupReceiver extends BroadcastReceiver {

    /**
     * Instance state, so it carries over between broadcasts only while the same receiver object is
     * reused; a manifest-declared receiver gets a fresh object, starting at false, for each
     * broadcast.
     */
    protected boolean screenOff = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) try {
            String action = intent.getAction();
            // All later calls use this application context instead of the receiver's own context.
            Context appContext = CommonUtils.getAppContext(context);
            // 启动定时器
            TimeService.startDefault(appContext);
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // 屏幕关闭广播，设置状态为灭屏状态
                screenOff = true;
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // 屏幕打开广播，取消灭屏状态，刷新天气和日历小部件
                screenOff = false;
                WidgetActions.isWidgetActive(appContext);
                UpdateWeatherService.startCalendarRefresh(appContext);
            } else if (Intent.ACTION_TIME_TICK.equals(action) ||
                    Intent.ACTION_TIMEZONE_CHANGED.equals(action) ||
                    Intent.ACTION_DATE_CHANGED.equals(action) ||
                    Intent.ACTION_TIME_CHANGED.equals(action)) {
                // ACTION_TIME_TICK fires once a minute; while screenOff is true, the widget
                // refresh and both sync requests are skipped entirely.
                if (!screenOff) {
                    // 亮屏状态下刷新小部件
                    WidgetActions.refreshWidgetState(appContext, 2);
                    WidgetBaseProvider.applyStyle(appContext, 2);
                    // 找时间同步一下
                    UpdateWeatherService.startPeriodicSync(appContext);
                    UpdateWeatherService.startCalendarRefresh(appContext);
                }
                // 时间、日期或时区被修改时重设定时任务
                if (!Intent.ACTION_TIME_TICK.equals(action)) {
                    // 重设定时器
                    WidgetHelper.resetTimeService(appContext);
                    // These requests run for date, time and timezone changes even when the screen
                    // is off, since they sit outside the screenOff check.
                    TimeService.requestWeatherSync(appContext);
                    // 通知一下
                    TimeService.requestNotify(appContext);
                    // 对闹钟轮询
                    TimeService.requestAlarmRefresh(appContext);
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // 网络打开提示，在有网络的情况下，进行网络相关更新
                if (HttpUtil.isNetworkAvailable(appContext)) {
                    // 刷新一下所有city的天气状态
                    WidgetActions.refreshWeatherCities(appContext, false);
                    // 刷新一下星座
                    WidgetAstroBaseProvider.requestRefresh(appContext, 0);
                    // 找时间同步一下
                    UpdateWeatherService.startPeriodicSync(appContext);
                    UpdateWeatherService.startCalendarRefresh(appContext);
                }
            } else if ("com.nd.yuanweather.ACTION_HOST_CHANGED".equals(action)) {
                // 星座更新
                WidgetAstroBaseProvider.requestRefresh(appContext, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
