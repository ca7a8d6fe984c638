/*
 * Presents the alarm list screen: it reads the saved alarms and the current alarm voice from the
 * AlarmQuery that WeatherBackgroundManager supplies, pushes them to the AlarmListView, and writes
 * back an alarm's on/off state. release only decides whether the view should show the sdcard hint,
 * using a stored config flag and whether the app runs as a system app.
 */
package com.nd.yuanweather.alarm.impl;

import android.content.Context;

import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.util.CommonUtils;
import com.nd.yuanweather.CalendarApp;
import com.nd.yuanweather.activity.setting.AlarmListView;
import com.nd.yuanweather.alarm.AlarmSwitchView;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.AlarmQuery;
import com.nd.yuanweather.business.model.AlarmInfo;
import com.nd.yuanweather.business.model.VoiceInfo;

import java.util.ArrayList;

public class AlarmListPresenter implements AlarmSwitchView {
    private final Context context = CalendarApp.appContext;
    private AlarmListView view;
    private AlarmQuery alarmStore;

    public AlarmListPresenter(AlarmListView view) {
        this.view = view;
        alarmStore = WeatherBackgroundManager.getInstance(context).getAlarmQuery();
    }

    @Override
    public void refreshAlarms() {
        ArrayList<AlarmInfo> alarmList = new ArrayList<AlarmInfo>();
        // showAlarms is called only when loadAlarms reports success; on failure it is skipped, but
        // the voice name below is still looked up and shown.
        if (alarmStore.loadAlarms(alarmList)) {
            view.showAlarms(alarmList);
        }

        VoiceInfo defaultVoice = alarmStore.getCurrentVoice();
        if (defaultVoice != null) {
            view.showVoiceName(defaultVoice.voicename);
        }
    }

    @Override
    public void setAlarmEnabled(AlarmInfo alarm, boolean enabled) {
        // Only the use flag changes before the whole alarm is saved; no TimeService refresh is
        // requested here.
        alarm.use = enabled;
        alarmStore.saveAlarm(alarm);
    }

    @Override
    public void release() {
        // The hint needs the install_sdcard_hint flag to read false (false is also the default
        // passed to getBoolean) and the app to be a system app; nothing here sets the flag
        // afterwards.
        if (!ConfigHelper.getInstance(context).getBoolean("install_sdcard_hint", false)){
            if (CommonUtils.isSystemApp(context, context.getPackageName())) {
                view.showSdcardHint();
            }
        }
    }
}
