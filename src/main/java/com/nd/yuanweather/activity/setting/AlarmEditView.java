package com.nd.yuanweather.activity.setting;

import com.nd.yuanweather.business.model.AlarmInfo;

/**
 * The alarm edit screen as AlarmSettingPresenter sees it.
 */
public interface AlarmEditView {
    AlarmInfo getAlarm();

    void showAlarm(int hour, int minute, boolean[] week, boolean vibrate, int alarmId);

    void showRemainingTime(String text);
}
