package com.nd.yuanweather.activity.setting;

import android.content.Context;
import android.content.Intent;

import com.nd.yuanweather.business.WeatherBackgroundManager;

public class VoiceAlarmManagerAty extends VoiceManagerAty {
    public static void start(Context context) {
        Intent intent = new Intent(context, VoiceAlarmManagerAty.class);
        context.startActivity(intent);
    }

    /**
     * Opened from the settings while no alarm is stored: after the voice is chosen, back goes on
     * to the alarm setting screen, where the first alarm is added.
     */
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	if(WeatherBackgroundManager.getInstance(this).getAlarmQuery().getAlarm() == null){
			VoiceAlarmSettingAty.start(this);
		}
    }
}
