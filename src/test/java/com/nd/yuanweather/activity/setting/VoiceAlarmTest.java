/*
 * Follows the voice-alarm path from SettingActivity through the voice list and the alarm list to
 * the alarm editor. Each screen is built from the intent the previous one started. In the editor,
 * two wheels, a weekday button and the menu text save an alarm, which is read back through
 * WeatherBackgroundManager's alarm query.
 */
package com.nd.yuanweather.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.nd.yuanweather.R;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.model.AlarmInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VoiceAlarmTest {

    @Test
    public void theFirstAlarmIsMadeFromTheSettings() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Idled so work posted during setup has run before the voice row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.biz_setting_voice_wrapper).performClick();
        Intent voices = shadowOf(settings).getNextStartedActivity();
        assertEquals(VoiceAlarmManagerAty.class.getName(), voices.getComponent().getClassName());
        // the voice list, left with back, goes on to the alarm screen
        VoiceAlarmManagerAty voiceList = Robolectric.buildActivity(VoiceAlarmManagerAty.class, voices).setup().get();
        voiceList.onBackPressed();
        Intent alarms = shadowOf(voiceList).getNextStartedActivity();
        assertEquals(VoiceAlarmSettingAty.class.getName(), alarms.getComponent().getClassName());

        VoiceAlarmSettingAty list = Robolectric.buildActivity(VoiceAlarmSettingAty.class, alarms).setup().get();
        list.findViewById(R.id.alarm_add).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(VoiceAlarmEditActivity.class.getName(), edit.getComponent().getClassName());

        VoiceAlarmEditActivity editor = Robolectric.buildActivity(VoiceAlarmEditActivity.class, edit).setup().get();
        ((thirdParty.WheelView.WheelView) editor.findViewById(R.id.voice_alarm_hour_wheel)).setCurrentItem(7);
        ((thirdParty.WheelView.WheelView) editor.findViewById(R.id.voice_alarm_minute_wheel)).setCurrentItem(30);
        // Wheel items 7 and 30 are expected to save as hour 7 and minute 30, so a wheel's index
        // equals its value.
        editor.findViewById(R.id.voice_alarm_saturday_button).performClick();
        // The menu text saves the alarm and closes the editor.
        editor.menuTextView.performClick();

        assertTrue(editor.isFinishing());
        AlarmInfo saved = WeatherBackgroundManager.getInstance(editor).getAlarmQuery().getAlarm();
        assertEquals(7, saved.hour);
        assertEquals(30, saved.minute);
        // The Saturday button sets week[5], which puts Monday at index 0 of this array.
        assertTrue(saved.week[5]);
        // A newly saved alarm is switched on.
        assertTrue(saved.use);
    }
}
