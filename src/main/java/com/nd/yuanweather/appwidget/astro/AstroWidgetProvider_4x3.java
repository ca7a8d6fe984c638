/*
 * Builds and pushes the 4x3 widget's remote views: click targets, almanac text, the fortune curve
 * and clock images, the person label, weather, and a gender icon. All of this is filled from an
 * AstroInfoManager created for each refresh. The base class calls refreshWidget on a background
 * task. It wires five tappable areas to broadcasts that come back to this provider. The
 * hour-fortune, date and weather-temperature reads each have their own guard, so a failure there
 * leaves only those views unset; any other failure skips the push entirely. The final
 * updateAppWidget applies the views to every instance of this provider.
 */
package com.nd.yuanweather.appwidget.astro;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.RemoteViews;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.DayWeatherInfo.DayInfo;
import com.ralrazo.CommData.RealTimeWeatherInfo;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.appwidget.helper.WidgetActions;
import com.nd.yuanweather.business.almanac.WeatherIcons;

/**
 * 占星的 4*3 widget
 */
public class AstroWidgetProvider_4x3 extends WidgetAstroBaseProvider {

    /**
     * Maps each tappable view id to its refresh intent. The map is built once, when the class
     * loads, using this provider's class name.
     */
    static final SparseArray<Intent> clickIntents = new SparseArray<Intent>() {
        {
            String className = AstroWidgetProvider_4x3.class.getName();

            put(R.id.fortune_person_layout, WidgetActions.buildAstroRefreshIntent(R.id.fortune_person_layout, className));
            put(R.id.weather_layout, WidgetActions.buildAstroRefreshIntent(R.id.weather_layout, className));

            put(R.id.tool_layout, WidgetActions.buildAstroRefreshIntent(R.id.tool_layout, className));

            put(R.id.astro_curve_layer, WidgetActions.buildAstroRefreshIntent(R.id.astro_curve_layer, className));

            put(R.id.astro_clock_layer, WidgetActions.buildAstroRefreshIntent(R.id.astro_clock_layer, className));

        }
    };

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    /**
     * Distinct request codes keep the PendingIntents apart, because PendingIntent matching ignores
     * extras. FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent with
     * those of the current intent.
     */
    PendingIntent createClickIntent(Context context, int viewId, int requestCode) {
        return PendingIntent.getBroadcast(context, requestCode, clickIntents.get(viewId), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    void bindClickIntents(Context context, RemoteViews views) {
        // Codes 1 to 5 are one per area. Reusing a code could make two areas resolve to the same
        // PendingIntent.
        views.setOnClickPendingIntent(R.id.fortune_person_layout, createClickIntent(context, R.id.fortune_person_layout, 1));
        views.setOnClickPendingIntent(R.id.weather_layout, createClickIntent(context, R.id.weather_layout, 2));

        views.setOnClickPendingIntent(R.id.tool_layout, createClickIntent(context, R.id.tool_layout, 3));

        views.setOnClickPendingIntent(R.id.astro_curve_layer, createClickIntent(context, R.id.astro_curve_layer, 4));

        views.setOnClickPendingIntent(R.id.astro_clock_layer, createClickIntent(context, R.id.astro_clock_layer, 5));
    }

    @Override
    void refreshWidget(Context context) {

        try {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.astro_widget44);

            bindClickIntents(context, views);

            // 老黄历
            AstroInfoManager infoManager = new AstroInfoManager(context);

            // 今天的信息
            DateInfo todayInfo = LunarCalendarUtil.today();

            // 节假日
            views.setTextViewText(R.id.fortune_head_festival, infoManager.getFestivalLabel(todayInfo));

            // Hour fortune and yi-ji share one guard, so a failure in the hour fortune also skips
            // yi-ji. UnsatisfiedLinkError is caught here too and ignored.
            try {
                // 时辰吉凶

                String[] hf = infoManager.getHourFortune();
                // setFortuneIcon compares hf[0] with "吉". hf[1] needs at least two characters,
                // which are split across two text views.
                if (hf != null) {
                    String type = hf[0];
                    String[] ss = splitTwoChars(hf[1]);

                    setFortuneIcon(type, views); // 显示时辰吉凶Icon
                    views.setTextViewText(R.id.fortune_hour_val_2, ss[0]);
                    views.setTextViewText(R.id.fortune_hour_val_3, ss[1]);
                    views.setTextViewText(R.id.fortune_hour_type, type);
                    views.setTextViewText(R.id.fortune_hour_name,
                            getShichenName(todayInfo));
                }
                // 宜忌
                String[] yiJi = infoManager.getYiJi();
                // Expects at least three entries.
                views.setTextViewText(R.id.fortune_yi_text1, yiJi[0]);
                views.setTextViewText(R.id.fortune_yi_text2, yiJi[1]);
                views.setTextViewText(R.id.fortune_yi_text3, yiJi[2]);
            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (UnsatisfiedLinkError er) {

            }
            // 日期
            try {
                String[] date = infoManager.getDateLabels();
                // Expects at least three labels; the first two share one line, separated by a
                // space.
                views.setTextViewText(R.id.lunar_date, date[0] + " " + date[1]);
                views.setTextViewText(R.id.gz_date, date[2]);

            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (UnsatisfiedLinkError er) {

            }
            // 运势曲线
            String curveUri = infoManager.createCurveImage();
            // An empty URI means no image was produced, so the previous image stays and no cache
            // cleanup runs. The cleanup uses the context field set by the base class in onReceive
            // or onUpdate, not the parameter.
            if (!TextUtils.isEmpty(curveUri)) {
                views.setImageViewUri(R.id.astro_curve_layer, Uri.parse(curveUri));
                WidgetActions.deleteOldCacheFiles(this.context, "astro_curve_", curveUri);
            }
            // 时钟
            String clockUri = infoManager.createClockImage();
            if (!TextUtils.isEmpty(clockUri)) {

                views.setImageViewUri(R.id.astro_clock_layer, Uri.parse(clockUri));
                WidgetActions.deleteOldCacheFiles(this.context, "astro_clock_", clockUri);
            }

            // 运势文字
            String personName = infoManager.getPersonName();
            if (!TextUtils.isEmpty(personName)) {
                views.setTextViewText(R.id.fortune_person_name, personName + "的运势指数");
            } else {
                views.setTextViewText(R.id.fortune_person_name, "运势指数");
            }

            // 天气
            CityWeatherInfo weaInfo = infoManager.loadCityWeather();

            String weaText;
            // With no city code there is no configured city, so a prompt is shown instead of
            // weather.
            if (TextUtils.isEmpty(weaInfo.getCityCode())) {
                weaText = "请点击插件，添加城市";
            } else {
                weaText = weaInfo.getCityName();

                try {
                    // Reads the day at index 1 of the forecast. Any failure here leaves just the
                    // city name.
                    DayInfo dinfo = weaInfo.getWeatherInfo().getDays()[1];

                    // Appends ℃ unless the value contains "暂无". This writes back into the loaded
                    // DayInfo object.
                    if (!TextUtils.isEmpty(dinfo.tempOrg)) {
                        if (dinfo.tempOrg.indexOf("暂无") == -1)
                            dinfo.tempOrg += "℃";
                    }
                    weaText += " " + dinfo.tempOrg;
                } catch (Exception ex) {

                }
            }

            views.setTextViewText(R.id.weather_name, weaText);

            // 实时天气
            RealTimeWeatherInfo rtwinfo = weaInfo.getRealTimeWeather();
            // 天气图标

            views.setImageViewResource(R.id.weather_state,
                    WeatherIcons.getIconResource(rtwinfo.getWeatherCode(),
                            weaInfo.isNight()));

            // 天气文字

            views.setTextViewText(R.id.weather_state_week, rtwinfo.getTemp());
            // 性别

            if (infoManager.isMale()) // 男
                views.setImageViewResource(R.id.fortune_person_state, R.drawable.male_state);
            else
                views.setImageViewResource(R.id.fortune_person_state, R.drawable.female_state);

            // Pushes the same views to every placed instance of this provider in one call.
            ComponentName thisWidget = new ComponentName(context, AstroWidgetProvider_4x3.class);

            AppWidgetManager manager = AppWidgetManager.getInstance(context);

            manager.updateAppWidget(thisWidget, views);
        } catch (UnsatisfiedLinkError link) {
            link.printStackTrace();
        } catch (OutOfMemoryError oe) {
            oe.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
