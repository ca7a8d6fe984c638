/*
 * Backs the alarm edit screen by keeping a single alarm under edit in alarmInfo. clearSelection
 * loads it from the AlarmEditView, or builds a default, so it must run before any other method.
 * Field changes refresh the remaining-time text through formatRemainingTime. Saving or deleting
 * goes through AlarmQuery and then asks TimeService to refresh the scheduled alarms.
 */
package com.nd.yuanweather.alarm.impl;

import android.content.Context;

import com.nd.yuanweather.CalendarApp;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.setting.AlarmEditView;
import com.nd.yuanweather.alarm.SelectionView;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.AlarmQuery;
import com.nd.yuanweather.business.model.AlarmInfo;
import com.nd.yuanweather.service.TimeService;

import java.util.Calendar;

public class AlarmSettingPresenter implements SelectionView {
    private final Context context = CalendarApp.appContext;
    private AlarmEditView view;
    /**
     * Null until clearSelection runs; every other method dereferences it.
     */
    private AlarmInfo alarmInfo;
    private AlarmQuery alarmStore;

    public AlarmSettingPresenter(AlarmEditView view) {
        this.view = view;
        alarmStore = WeatherBackgroundManager.getInstance(context).getAlarmQuery();
    }

    @Override
    public void setSelectionRange(int hour, int minute, boolean vibration, boolean[] week) {
        alarmInfo.hour = hour;
        alarmInfo.minute = minute;
        alarmInfo.vibrate = vibration;
        alarmInfo.week = week;
        // Saving always re-enables the alarm, whatever use held before.
        alarmInfo.use = true;
        alarmStore.saveAlarm(alarmInfo);
        TimeService.requestAlarmRefresh(context);
    }

    @Override
    public void selectAll() {
        // alarmInfo is not cleared after the delete, so later calls still act on the deleted
        // alarm's fields.
        alarmStore.deleteAlarm(alarmInfo.alarmId);
        TimeService.requestAlarmRefresh(context);
    }

    @Override
    public void selectItem(int position) {
        // position is stored as the minute; nothing is saved until setSelectionRange.
        alarmInfo.minute = position;
        refreshAlarmText();
    }

    @Override
    public void deselectItem(int position) {
        // position is stored as the hour; nothing is saved until setSelectionRange.
        alarmInfo.hour = position;
        refreshAlarmText();
    }

    @Override
    public void setSelectionStates(boolean[] selections) {
        alarmInfo.week = selections;
        refreshAlarmText();
    }

    private AlarmInfo createDefaultAlarm() {
        AlarmInfo alarm = new AlarmInfo();
        alarm.use = true;
        // Seven week flags with the first five on and the last two off; the time defaults to the
        // current hour and minute.
        alarm.week = new boolean[] {true, true, true, true, true, false, false};

        Calendar calendar = Calendar.getInstance();
        alarm.hour = calendar.get(Calendar.HOUR_OF_DAY);
        alarm.minute = calendar.get(Calendar.MINUTE);

        return alarm;
    }

    private void refreshAlarmText() {
        String text = formatRemainingTime(context, alarmInfo);
        view.showRemainingTime(text);
    }

    @Override
    public void clearSelection() {
        // When the view supplies no alarm, a default one is built and shown instead.
        alarmInfo = view.getAlarm();
        if (alarmInfo == null) {
            alarmInfo = createDefaultAlarm();
        }
        view.showAlarm(alarmInfo.hour, alarmInfo.minute, alarmInfo.week, alarmInfo.vibrate, alarmInfo.alarmId);
        refreshAlarmText();
    }

    public static String formatRemainingTime(Context context, AlarmInfo alarm) {
        long delta = alarm.getNextAlarmTime() - System.currentTimeMillis();
        // Each unit is its whole count minus the larger units already taken. For a delta of
        // 90,061,000 ms: day = 1, hour = 25 - 24 = 1, minute = 1501 - 1440 - 60 = 1, second =
        // 90061 - 86400 - 3600 - 60 = 1, so the day branch formats 1, 1, 1.
        long day = delta / (24 * 60 * 60 * 1000l);
        long hour = delta / (60 * 60 * 1000l) - 24 * day;
        long minute = delta / (60 * 1000l) - 24 * day * 60 - 60 * hour;
        long second = delta / 1000l - 24 * day * 60 * 60 - 60 * hour * 60 - 60 * minute;

        StringBuilder text = new StringBuilder();
        // The largest non-zero unit picks the format: days give days, hours and minutes; else
        // hours give hours and minutes; else minutes alone; else seconds.
        if (day > 0) {
            text.append(context.getString(R.string.alarm_left_d_h_m, day, hour, minute));
        } else {
            if (hour > 0) {
                text.append(context.getString(R.string.alarm_left_h_m, hour, minute));
            } else {
                if (minute > 0) {
                    text.append(context.getString(R.string.alarm_left_m, minute));
                } else {
                    text.append(context.getString(R.string.alarm_left_s, second));
                }
            }
        }

        return text.toString();
    }
}
