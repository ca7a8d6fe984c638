/*
 * Shows the stored voice alarms through the AlarmListView callbacks of AlarmListPresenter.
 * showAlarms fills AlarmListAdapter, showVoiceName sets the voice label and showSdcardHint shows a
 * long toast. The voice panel opens VoiceAlarmManagerAty. The add button and every row open
 * VoiceAlarmEditActivity with the same request code.
 */
package com.nd.yuanweather.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseSettingActivity;
import com.nd.yuanweather.alarm.AlarmSwitchView;
import com.nd.yuanweather.alarm.impl.AlarmListPresenter;
import com.nd.yuanweather.business.model.AlarmInfo;

import java.util.ArrayList;

/**
 * The voice weather alarms: the stored alarms with their switches, the voice in use, and a
 * button that adds an alarm. A row opens the alarm in VoiceAlarmEditActivity.
 */
public class VoiceAlarmSettingAty extends BaseSettingActivity implements AlarmListView,
        View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Used both when adding and when editing, so a returning result cannot tell the two apart by
     * its code.
     */
    private static final int REQUEST_EDIT = 1;
    AlarmSwitchView presenter;
    AlarmListAdapter adapter;
    private TextView voiceNameText;

    public static void start(Context context) {
        Intent intent = new Intent(context, VoiceAlarmSettingAty.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_voice_alarm_setting);
        presenter = new AlarmListPresenter(this);
        adapter = new AlarmListAdapter(this, presenter);
        ListView listView = (ListView) findViewById(R.id.alarm_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        voiceNameText = (TextView) findViewById(R.id.voice_name_text);
        findViewById(R.id.voice_panel).setOnClickListener(this);
        findViewById(R.id.alarm_add).setOnClickListener(this);
        // Runs once per screen creation, after the list view and its listeners are wired.
        presenter.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, the first one after onCreate included, so the list is asked for
        // again whenever the screen returns from the edit or voice screens.
        presenter.refreshAlarms();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.voice_panel:
                VoiceAlarmManagerAty.start(this);
                break;
            case R.id.alarm_add:
                // Passes no alarm, unlike a row click, which passes that row's AlarmInfo.
                VoiceAlarmEditActivity.start(this, null, REQUEST_EDIT);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VoiceAlarmEditActivity.start(this, (AlarmInfo) adapter.getItem(position), REQUEST_EDIT);
    }

    @Override
    public void showAlarms(ArrayList<AlarmInfo> alarms) {
        // The adapter is given the presenter's list, and the redraw follows right after.
        adapter.setAlarms(alarms);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showVoiceName(String name) {
        voiceNameText.setText(name);
    }

    @Override
    public void showSdcardHint() {
        Toast.makeText(this, R.string.install_sdcard_hint, Toast.LENGTH_LONG).show();
    }
}
