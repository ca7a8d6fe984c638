package com.nd.yuanweather.activity.setting;

import com.nd.yuanweather.business.model.AlarmInfo;

import java.util.ArrayList;

/**
 * The alarm list screen as AlarmListPresenter sees it.
 */
public interface AlarmListView {
    void showAlarms(ArrayList<AlarmInfo> alarms);

    void showVoiceName(String name);

    void showSdcardHint();
}
