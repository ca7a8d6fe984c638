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
     * After the normal back handling, an alarm still pending reopens the alarm setting screen.
     */
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	if(WeatherBackgroundManager.getInstance(this).getWeatherInfoSource().getAlarm() != null){
			VoiceAlarmSettingAty.start((Context) this);
		}
    }
}
