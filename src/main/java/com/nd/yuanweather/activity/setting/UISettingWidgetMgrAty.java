/*
 * Widget management screen. It offers a 24-hour toggle, a widget skin toggle, and a
 * notification-weather toggle with a colour row, plus links to the calendar style, skin manager,
 * hot area and notification colour screens. loadSettings fills the checkboxes on every resume,
 * with listeners removed, and onCheckedChanged applies user changes. Only a 24-hour change sets
 * changed, which makes onStop request one widget refresh. Once the window is attached,
 * showStartupHints may show one of two dialogs.
 */
package com.nd.yuanweather.activity.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.util.AppUtils;
import com.nd.calendar.util.CommonUtils;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.activity.base.BaseSettingActivity;
import com.nd.yuanweather.appwidget.helper.WidgetActions;
import com.nd.yuanweather.appwidget.helper.WidgetHelper;
import com.nd.yuanweather.event.SystemAppMover;

public class UISettingWidgetMgrAty extends BaseSettingActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private final String tag = "UISettingWidgetMgrAty";
    /**
     * Set only by the 24-hour toggle, and cleared in onStop after the refresh request.
     */
    private boolean changed = false;
    private ConfigHelper prefs = null;
    private CheckBox hour24Check;
    private CheckBox skinCheck;
    private CheckBox notifyWeatherCheck;
    private TextView colorText;
    private View colorRow;

    private View skinPanel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uisettting_widget_mgr);

        // Holds the application context rather than the activity.
        prefs = ConfigHelper.getInstance(getApplicationContext());

        skinPanel = findViewById(R.id.widget_skin_layout);
        hour24Check = (CheckBox) findViewById(R.id.hour24_check);
        skinCheck = (CheckBox) findViewById(R.id.widget_skin_check);
        notifyWeatherCheck = (CheckBox) findViewById(R.id.notify_weather_check);
        colorText = (TextView) findViewById(R.id.notify_weather_color);

        hour24Check.setOnCheckedChangeListener(this);
        skinCheck.setOnCheckedChangeListener(this);
        notifyWeatherCheck.setOnCheckedChangeListener(this);

        findViewById(R.id.widget_calendar_panel).setOnClickListener(this);
        findViewById(R.id.hour24_panel).setOnClickListener(this);
        findViewById(R.id.widget_skin_mgr_panel).setOnClickListener(this);
        findViewById(R.id.widget_hotarea_panel).setOnClickListener(this);
        findViewById(R.id.widget_skin_panel).setOnClickListener(this);

        findViewById(R.id.show_notify_weather_panel).setOnClickListener(this);
        findViewById(R.id.show_notity_weather_title).setOnClickListener(this);

        colorRow = findViewById(R.id.notify_weather_color_panel);
        colorRow.setOnClickListener(this);
        
        reportEventO("wgt_mgr");
    }

    /**
     * Shows at most one dialog. The first applies when install_sdcard_hint is unset and
     * CommonUtils.isSystemApp is true. Because of short-circuiting, SystemAppMover.disableWidgets
     * is only called when that first condition is false. isFinishing guards against showing a
     * dialog on an activity that is closing.
     */
    private void showStartupHints() {
        if (!prefs.getBoolean("install_sdcard_hint", false)
                && CommonUtils.isSystemApp(this, getApplication()
                        .getPackageName())) {
            if (!isFinishing()) {
                UpdateHelper.showTwoButtonDialog(this);
            }
        } else if (!prefs.getBoolean("receiver_disabled_hint", false)
                && SystemAppMover.disableWidgets(this)) {
            if (!isFinishing()) {
                UpdateHelper.showThreeButtonDialog(this);
            }
        }
    }

    @Override
    public void onStop() {
        // The flag is cleared after requesting the refresh, so a later stop without new changes
        // does not refresh again.
        if (changed) {
            WidgetActions.requestRefresh(this);
            changed = false;
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadSettings();
    }

    private void loadSettings() {
        // Listeners are removed while the saved states are restored, so onCheckedChanged is not
        // triggered with values that were only read back.
        hour24Check.setOnCheckedChangeListener(null);
        skinCheck.setOnCheckedChangeListener(null);
        notifyWeatherCheck.setOnCheckedChangeListener(null);

        try {
            hour24Check.setChecked(AppUtils.is24HourFormat(this));
            skinCheck.setChecked(WidgetHelper.isPandaSkinWithTheme(this));

            // This local shadows the field and reads the separate calendarSet store. The
            // ConfigHelper lookups below therefore use this.prefs explicitly.
            SharedPreferences prefs = getSharedPreferences("calendarSet",
                    MODE_PRIVATE);
            boolean newSkin = prefs.getBoolean("widget_skin_new", false);
            Log.d(tag, "new skin: " + newSkin);
            skinPanel.setVisibility(newSkin ? View.VISIBLE : View.GONE);
            notifyWeatherCheck.setChecked(this.prefs
                    .getBoolean("show_notity_weather", true));

            // colorNames and colorValues are read by shared position. The stored colour (default
            // 9999) is looked up in colorValues, and the name at that index is shown.
            int color = this.prefs.getInt("notify_weather_color", 9999);
            colorText.setText(UISettingNotificationColorAty.colorNames
                    .get(UISettingNotificationColorAty.colorValues
                            .indexOf(color)));
            // The colour row is visible only while the notification weather toggle is on.
            colorRow
                    .setVisibility(notifyWeatherCheck.isChecked() ? View.VISIBLE
                            : View.GONE);
        } catch (Exception ex) {
        } finally {
            // Runs even after the empty catch, so the listeners are always reattached.
            hour24Check.setOnCheckedChangeListener(this);
            skinCheck.setOnCheckedChangeListener(this);
            notifyWeatherCheck.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Reports one event for each of the two toggles, based on their final checked states.
        setResult(RESULT_OK, null);

        // Report event when backward.
        if (hour24Check.isChecked()) {
            reportEventX("wgt_24h");
        } else {
            reportEventX("wgt_12h");
        }
        if (skinCheck.isChecked()) {
            reportEventX("s_w_91de");
        } else {
            reportEventX("s_w_ande");
        }
        finish();
        super.onBackPressed();
    }

    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.hour24_panel) {
            // Panel clicks flip the checkbox, which reaches onCheckedChanged.
            hour24Check.setChecked(hour24Check.isChecked() ? false : true);
        } else if (vId == R.id.widget_calendar_panel) {
            startActivity(new Intent(this, UISettingWidgetCalendarAty.class));
        } else if (vId == R.id.widget_skin_mgr_panel) {
            startActivity(new Intent(this, UIWidgetSkinMgrAty.class));
        } else if (vId == R.id.widget_hotarea_panel) {
            startActivity(new Intent(this, UISettingHotAreaAty.class));
        } else if (vId == R.id.widget_skin_panel) {
            skinCheck.setChecked(skinCheck.isChecked() ? false : true);
        } else if (vId == R.id.show_notify_weather_panel) {
            notifyWeatherCheck.setChecked(notifyWeatherCheck.isChecked() ? false
                    : true);
        } else if (vId == R.id.notify_weather_color_panel) {
            startActivity(new Intent(this,
                    UISettingNotificationColorAty.class));
        }
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int bId = buttonView.getId();
        if (bId == R.id.hour24_check) {
            // Only this toggle marks changed, so widgets are refreshed in onStop.
            if (isChecked) {
                AppUtils.set24HourFormat(this, true);
            } else {
                AppUtils.set24HourFormat(this, false);
            }
            changed = true;
        } else if (bId == R.id.widget_skin_check) {
            // Turning the skin on requires the companion app. Without it, a toast appears and the
            // box is unchecked. Because the listener is attached, that uncheck re-enters this
            // method with false and calls WidgetHelper.updateTimeServiceState(this, false).
            if (isChecked && !WidgetHelper.isCompanionAppInstalled(getApplicationContext())) {
                Toast.makeText(this, R.string.widget_skin21_require, Toast.LENGTH_SHORT).show();
                buttonView.setChecked(false);
            } else {
                WidgetHelper.updateTimeServiceState(this, isChecked);
            }
        } else if (bId == R.id.notify_weather_check) {
            // Saves the flag, shows or hides the colour row to match, then resets the time service
            // through WidgetHelper.
            prefs.putBoolean("show_notity_weather", isChecked);
            prefs.commit();
            colorRow.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            WidgetHelper.resetTimeService(this);
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onAttachedToWindow()
     */
    @Override
    public void onAttachedToWindow() {
        // Running the hints here means any dialog is shown only after the window exists, each time
        // it is attached.
        super.onAttachedToWindow();
        showStartupHints();
    }
}
