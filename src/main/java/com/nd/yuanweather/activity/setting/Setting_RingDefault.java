/*
 * Lets the user pick the reminder ringtone from a radio group. On open it checks the button that
 * matches the stored setting. On each change it saves the chosen name under "Setting.RemindRing"
 * and plays a preview through one reused MediaPlayer. Names are compared with localized strings,
 * and an empty string stands for the default ring. The screen finishes as soon as it is paused,
 * and the player is released in onDestroy.
 */
package com.nd.yuanweather.activity.setting;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseSettingActivity;
import com.nd.yuanweather.activity.calendar.PrefsHelper;
import com.nd.yuanweather.event.TodoAlarmController;

import java.io.IOException;

public class Setting_RingDefault extends BaseSettingActivity implements RadioGroup.OnCheckedChangeListener {
    private Context context;
    private MediaPlayer player;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActionBarHeight sets the layout and selects the stored ringtone; it does not measure
        // anything.
        getActionBarHeight();
    }

    protected void getActionBarHeight() {
        setContentView(R.layout.aty_set_ring_default);
        context = Setting_RingDefault.this;
        RadioGroup radioGroup = (RadioGroup)findViewById(R.id.setting_table);
        String ringtonePath = TodoAlarmController.getRingtoneSetting(context);
        // A null setting or the no-ring string selects ringNo. Any value that matches none of the
        // names, including the empty default, selects ringDefault.
        if (ringtonePath == null || ringtonePath.equals(context.getString(R.string.text_no_ring))) {
            radioGroup.check(R.id.ringNo);
        } else if (ringtonePath.equals(context.getString(R.string.text_ring_beigleBark))) {
            radioGroup.check(R.id.ring1);
        } else if (ringtonePath.equals(context.getString(R.string.text_ring_tiger))) {
            radioGroup.check(R.id.ring2);
        } else if (ringtonePath.equals(context.getString(R.string.text_xian))) {
            radioGroup.check(R.id.ring3);
        } else if (ringtonePath.equals(context.getString(R.string.text_ring_elves))) {
            radioGroup.check(R.id.ring4);
        } else {
            radioGroup.check(R.id.ringDefault);
        }
        // The listener is attached after the first check, so restoring the selection neither saves
        // the preference nor plays a sound.
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen ends it, which leads to onDestroy releasing the player.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // stop throws IllegalStateException when the player never got as far as prepared. It
            // is caught so that release still runs.
            try {
                player.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            player.release();
        }
    }

    /**
     * Stops and resets any existing player back to idle so it can take a new data source. A null
     * URI just leaves it silent. The player is created lazily on the first preview.
     */
    private void playRingtone(Uri ringtoneUri) {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            player.reset();
        }
        if (ringtoneUri != null) {
            if (player == null) {
                player = new MediaPlayer();
            }
            try {
                player.setDataSource(getApplicationContext(), ringtoneUri);
                // prepare blocks until the source is ready, and only then does start begin
                // playback.
                player.prepare();
                player.start();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An unknown id leaves ringtone null, so nothing is saved or played. The default choice
        // stores an empty string, which SettingFragment shows as the default ring label.
        String ringtone = null;
        switch (checkedId) {
            case R.id.ringNo:
                ringtone = context.getString(R.string.text_no_ring);
                break;
            case R.id.ringDefault:
                ringtone = "";
                break;
            case R.id.ring1:
                ringtone =context.getString(R.string.text_ring_beigleBark);
                break;
            case R.id.ring2:
                ringtone = context.getString(R.string.text_ring_tiger);
                break;
            case R.id.ring3:
                ringtone = context.getString(R.string.text_xian);
                break;
            case R.id.ring4:
                ringtone = context.getString(R.string.text_ring_elves);
                break;
        }
        if (ringtone != null) {
            PrefsHelper.putStringPreference(context, "Setting.RemindRing", ringtone);
            playRingtone(TodoAlarmController.getRingtoneUri(context));
        }
    }
}
