/*
 * A base widget provider that records whether the astro widget is in use and routes its
 * broadcasts. Every broadcast stores the context in a field and starts TimeService. For the
 * refresh, user-present and widget add/refresh actions it reads ref_action: 2 also refreshes the
 * weather cities, 6 opens an activity for the tapped area and reports the click instead of
 * refreshing, and any other value just refreshes. Refreshes run refreshWidget, which is empty here
 * and overridden by subclasses, on the TaskExecutor. The enabled flag lives in the widgetSetting
 * preferences; the lifecycle callbacks write it and requestRefresh reads it.
 */
package com.nd.yuanweather.appwidget.astro;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.widget.RemoteViews;

import com.ralrazo.CommData.DateInfo;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.LoadingActivity;
import com.nd.yuanweather.appwidget.helper.WidgetActions;
import com.nd.yuanweather.service.TimeService;
import com.nd.yuanweather.task.TaskExecutor;

public class WidgetAstroBaseProvider extends AppWidgetProvider {

    /**
     * Set in onReceive and onUpdate, and read by saveEnabledState, openHotArea, getShichenName and
     * subclasses. The lifecycle callbacks are dispatched from super.onReceive, after this field is
     * assigned.
     */
    public Context context;

    public final String tag = "AstroWidgetProvider";

    @Override
    public void onReceive(Context ctx, Intent intent) {
        this.context = ctx;

        try {
            super.onReceive(ctx, intent);

            // Started on every broadcast, whatever the action.
            TimeService.startDefault(ctx);
            String action = intent.getAction();
            if ("com.nd.yuanweather.appwidget.astro.refresh".equals(action) || "android.intent.action.USER_PRESENT".equals(action)
                    || action.equals("android.appwidget.APPWIDGET_ADD") || action.equals("android.appwidget.action.APPWIDGET_REFRESH")) {

                int refAction = intent.getIntExtra("ref_action", 0);

                switch (refAction) {
                case 2:
                    WidgetActions.refreshWeatherCities(context, false);
                    break;
                case 6:
                    // hot_area carries the tapped view id. When it is absent the value is -1: the
                    // activity still opens, with no action set, but no click is reported.
                    int productId = intent.getIntExtra("hot_area", -1);
                    openHotArea(productId);
                    if (productId != -1) {
                        WidgetActions.reportResourceClick(this.context, productId);
                    }
                    break;
                default:
                    break;
                }

                // Tap-to-open broadcasts do not redraw the widget.
                if (refAction != 6)
                    refreshInBackground(ctx);
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    private void openHotArea(int productId) {
        Intent it = new Intent(this.context, LoadingActivity.class);
        // Tool and clock share action "4". An id not listed here leaves the intent without an
        // action.
        switch (productId) {
        // 工具点击
        case R.id.tool_layout:
        case R.id.astro_clock_layer:
            it.setAction(Integer.toString(4));
            break;
        case R.id.weather_layout:
            it.setAction(Integer.toString(1));
            break;
        // 运势曲线
        case R.id.astro_curve_layer:
            it.setAction(Integer.toString(6));
        }// end switch
        // Needed because the activity is started from a receiver's context, not an activity's.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(it);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] id) {

        this.context = context;
        // 保存开启widget时的状态
        saveEnabledState(true);

        TimeService.startDefault(this.context);

        refreshInBackground(this.context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        saveEnabledState(true);

        TimeService.startDefault(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        saveEnabledState(false);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);

        saveEnabledState(false);
    }

    /**
     * refreshWidget runs on TaskExecutor's shared instance, using the context captured here rather
     * than the field.
     */
    protected void refreshInBackground(final Context context) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                refreshWidget(context);
            }
        });
    }

    void refreshWidget(Context context) {

    }

    /**
     * 请求更新Widget
     * 
     * @param requestCode
     *            操作码，放入 ref_action 附加数据
     */
    public static boolean requestRefresh(Context context, int requestCode) {
        // Broadcasts only while the stored flag is set, and returns whether the request was sent.
        // The intent targets the 4x3 provider explicitly and includes stopped packages, so it is
        // delivered even after a force stop.
        if (isWidgetEnabled(context)) {
            Intent intent = new Intent(context, AstroWidgetProvider_4x3.class);
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.setAction("com.nd.yuanweather.appwidget.astro.refresh");
            intent.putExtra("ref_action", requestCode);
            context.sendBroadcast(intent);
            WidgetActions.recordDailyStatistics(context, "wea_4x3");

            return true;
        } else
            return false;
    }

    /**
     * 保存Widget已开启状态
     * 
     * @param enabled
     *            是否开启
     */
    protected void saveEnabledState(boolean enabled) {
        int value = enabled ? 1 : 0;
        SharedPreferences sp = WidgetActions.getWidgetPrefs(context, "widgetSetting");
        // commit writes synchronously, storing 1 for enabled and 0 otherwise. Deleting any one
        // instance clears the flag.
        sp.edit().putInt("widget_astro_4x3", value).commit();
    }

    /**
     * 从SharedPreferences读取是否开启的标志位
     */
    public static boolean isWidgetEnabled(Context context) {
        SharedPreferences prefs = WidgetActions.getWidgetPrefs(context, "widgetSetting");
        return prefs.getInt("widget_astro_4x3", 0) != 0;
    }

    /**
     * Returns the first two characters as separate strings. content must have at least two
     * characters, or substring throws.
     */
    public String[] splitTwoChars(String content) {
        String[] rt = new String[2];
        if (rt.length > 0 && rt != null) {
            rt[0] = content.substring(0, 1);
            rt[1] = content.substring(1, 2);
        }
        return rt;
    }

    public void setFortuneIcon(String type, RemoteViews views) {
        String con = "吉";
        // Only an exact "吉" selects hour_ji; any other type shows hour_xiong.
        if (type.equals(con)) {
            views.setImageViewResource(R.id.fortune_hour_icon_1, R.drawable.hour_ji);
        } else {
            views.setImageViewResource(R.id.fortune_hour_icon_1, R.drawable.hour_xiong);
        }
    }

    public String getShichenName(DateInfo info) {
        // Maps the 24-hour clock onto two-hour periods: hour 0 gives 0, hours 1-2 give 1, 21-22
        // give 11, and 23 gives 12. The method returns the array entry at that index, or null if
        // the array has no such index.
        int hour = (info.hour + 1) / 2;
        Resources res = context.getResources();
        String[] val = res.getStringArray(R.array.shichen_names);
        String ret = null;
        for (int i = 0; i < val.length; i++) {
            if (hour == i)
                ret = val[hour];
        }
        return ret;
    }

}
