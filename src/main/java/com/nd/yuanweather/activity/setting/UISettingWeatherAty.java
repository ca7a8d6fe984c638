/*
 * Weather update settings screen with these controls: an auto-update toggle, a Wi-Fi-only toggle,
 * a daily time window, an update interval in hours, and a row that opens UISettingPmSourceAty.
 * loadSettings runs on every onResume, so the source label is current again after returning from
 * that screen. Each edit is written through ConfigHelper and committed at once. Two popups are
 * created lazily, reused, and seeded from fields that loadSettings also fills.
 */
package com.nd.yuanweather.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.calendar.common.ConfigHelper;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseSettingActivity;
import com.nd.yuanweather.view.TimePickerPopup;
import com.nd.yuanweather.widget.WheelPopup;

import java.text.NumberFormat;

public class UISettingWeatherAty extends BaseSettingActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Start and end of the update window. loadSettings fills these from preferences (defaults 6:00
     * and 22:00) and the time picker overwrites them when the user confirms.
     */
    int beginHour;
    int beginMinute;
    int endHour;
    int endMinute;
    /**
     * Update interval in hours, on a 0.5-hour grid, defaulting to 1.0.
     */
    float updateInterval;
    /**
     * Built on first use as 48 entries: 0.5, 1.0, … 24.0.
     */
    Float[] intervalOptions;

    ConfigHelper prefs;

    TextView timeRangeText;
    TextView intervalText;
    private TextView autoUpdateLabel;
    private CheckBox autoUpdateCheck;
    private CheckBox wifiOnlyCheck;
    private TextView pmSourceText;

    WheelPopup<Float> intervalPicker = null;
    TimePickerPopup timePicker = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uisetting_weather);
        initViews();

        reportEventE("SettingWeather");
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadSettings();
    }

    void initViews() {
        prefs = ConfigHelper.getInstance(this);

        autoUpdateLabel = (TextView) findViewById(R.id.weather_time_auto_label);
        timeRangeText = (TextView) findViewById(R.id.time_range_text);
        intervalText = (TextView) findViewById(R.id.interval_text);
        autoUpdateCheck = (CheckBox) findViewById(R.id.autoupdate_check);
        autoUpdateCheck.setOnCheckedChangeListener(this);
        wifiOnlyCheck = (CheckBox) findViewById(R.id.wifi_only_check);
        wifiOnlyCheck.setOnCheckedChangeListener(this);

        findViewById(R.id.time_range_panel).setOnClickListener(this);
        findViewById(R.id.autoupdate_panel).setOnClickListener(this);
        findViewById(R.id.wifi_only_panel).setOnClickListener(this);
        findViewById(R.id.interval_panel).setOnClickListener(this);

        findViewById(R.id.pmsource_panel).setOnClickListener(this);
        pmSourceText = (TextView) findViewById(R.id.pmsource_label);
    }

    void loadSettings() {
        // Listeners are removed so that restoring the saved states does not call onCheckedChanged,
        // which would commit the same values again.
        autoUpdateCheck.setOnCheckedChangeListener(null);
        wifiOnlyCheck.setOnCheckedChangeListener(null);
        try {
            autoUpdateCheck.setChecked(prefs.getBoolean(
                    "weatherAutoUpdate", true));
            wifiOnlyCheck.setChecked(prefs.getBoolean(
                    "weatherOnlyInWifiAutoUpdate", false));
        } finally {
            // The listeners are reattached in finally, so user toggles keep working even if
            // reading a preference throws.
            autoUpdateCheck.setOnCheckedChangeListener(this);
            wifiOnlyCheck.setOnCheckedChangeListener(this);
        }

        beginHour = prefs.getInt("weatherBeginTimeH", 6);
        beginMinute = prefs.getInt("weatherBeginTimeM", 0);
        endHour = prefs.getInt("weatherEngTimeH", 22);
        endMinute = prefs.getInt("weatherEngTimeM", 0);
        updateInterval = prefs.getFloat("weatherTimeUpdate", 1.0f);

        // These two checks only adjust the fields and the display, not the stored values. Example:
        // a stored window of 23:30 ~ 6:00 first becomes 6:30 ~ 6:00, then the minute check makes
        // it 6:00 ~ 6:00.
        if (endHour < beginHour) {
            beginHour = endHour;
        }
        if (endHour == beginHour && beginMinute > endMinute) {
            beginMinute = endMinute;
        }

        // The hour is not padded and the minute is padded to two digits, so hour 6 with minute 0
        // shows as "6:00 ~ 22:00".
        timeRangeText.setText(beginHour
                + String.format(":%02d", beginMinute)
                + " ~ "
                + endHour
                + String.format(":%02d", endMinute));

        // NumberFormat uses the default locale and drops trailing zeros, so 1.0 shows as "1" and
        // 0.5 as "0.5", followed by the hours suffix.
        intervalText.setText(NumberFormat.getInstance().format(updateInterval)
                + "小时");

        String source = prefs
                .getString("weatherPMSource", null);
        // An empty value or "us" in any letter case selects the first label, and any other value
        // selects the second. This matches the "us" default in UISettingPmSourceAty.applyPmSource.
        if (TextUtils.isEmpty(source)
                || "us".equalsIgnoreCase(source)) {
            pmSourceText.setText("美使馆");
        } else {
            pmSourceText.setText("环保部");
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives RESULT_OK.
        setResult(RESULT_OK, null);
        super.onBackPressed();
    }

    public void onClick(View v) {
        int vId = v.getId();
        // Clicking a panel flips its checkbox. With the listener attached, this reaches
        // onCheckedChanged, which saves the value.
        if (vId == R.id.autoupdate_panel) {
            autoUpdateCheck.setChecked(autoUpdateCheck.isChecked() ? false
                    : true);
        } else if (vId == R.id.wifi_only_panel) {
            wifiOnlyCheck.setChecked(wifiOnlyCheck.isChecked() ? false : true);
        } else if (vId == R.id.time_range_panel) {
            showTimePicker();
        } else if (vId == R.id.interval_panel) {
            showIntervalPicker();
        } else if (vId == R.id.pmsource_panel) {
            startActivity(new Intent(this, UISettingPmSourceAty.class));
        }
    }

    /**
     * The confirm listener copies the picker's start and end into the fields, saves all four
     * values, and redraws the range text. Any button other than ok_btn_id only dismisses the
     * popup.
     */
    void showTimePicker() {
        if (timePicker == null) {
            timePicker = new TimePickerPopup(this, false);
            timePicker.setAnimationStyle(R.style.PopupBottomAnimation);
            timePicker.setOnConfirmListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int vId = v.getId();
                    if (vId == R.id.ok_btn_id) {
                        beginHour = timePicker.getSelectedHour();
                        beginMinute = timePicker.getSelectedMinute();
                        endHour = timePicker.getEndHour();
                        endMinute = timePicker.getEndMinute();
                        // If start and end are equal, a toast appears and the method returns
                        // before dismiss, so the popup stays open for correction. The fields have
                        // already been overwritten, though, and the next show seeds the picker
                        // from them.
                        if (beginHour == endHour && beginMinute == endMinute) {
                            Toast.makeText(UISettingWeatherAty.this, "开始时间和结束时间不能一样！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        prefs.putInt("weatherBeginTimeH",
                                beginHour);
                        prefs.putInt("weatherBeginTimeM",
                                beginMinute);
                        prefs.putInt("weatherEngTimeH",
                                endHour);
                        prefs.putInt("weatherEngTimeM",
                                endMinute);

                        prefs.commit();

                        timeRangeText.setText(beginHour
                                + String.format(":%02d", beginMinute)
                                + " ~ "
                                + endHour
                                + String.format(":%02d", endMinute));
                    }
                    timePicker.dismiss();
                }
            });
        }

        // The picker is reseeded on every show, so it opens at the current window rather than at
        // the last selection made in the popup.
        timePicker.setStartTime(beginHour, beginMinute);
        timePicker.setEndTime(endHour, endMinute);

        timePicker.showAtLocation(timeRangeText, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    void showIntervalPicker() {
        // Item i is 0.5 × (i + 1): index 0 is 0.5 h and index 47 is 24.0 h.
        if (intervalOptions == null) {
            intervalOptions = new Float[48];
            for (int i = 0; i < intervalOptions.length; i++) {
                intervalOptions[i] = 0.5f * (i + 1);
            }
        }
        if (intervalPicker == null) {
            intervalPicker = new WheelPopup<Float>(this, false);
            intervalPicker.setAnimationStyle(R.style.PopupBottomAnimation);
            intervalPicker.setButtonsListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int vId = v.getId();
                    if (vId == R.id.confirm_button) {
                        // Inverse of the option formula: wheel index 3 gives 0.5 × 4 = 2.0 hours.
                        updateInterval = 0.5f * (intervalPicker.getCurrentItem() + 1);
                        prefs.putFloat("weatherTimeUpdate",
                                updateInterval);

                        prefs.commit();

                        intervalText.setText(NumberFormat.getInstance()
                                .format(updateInterval) + "小时");
                    }
                    intervalPicker.dismiss();
                }
            });
        }

        intervalPicker.setItems(intervalOptions);
        // Maps hours back to a wheel index: 1.0 / 0.5 − 1 = 1, the second item. The cast
        // truncates, so a value off the 0.5 grid rounds down.
        intervalPicker.setCurrentItem((int) (updateInterval / 0.5f - 1));

        intervalPicker.showAtLocation(intervalText, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Saves each toggle as soon as it changes, and any exception thrown while doing so is caught
     * and ignored. Only the auto-update toggle also changes a label, switching it between the
     * automatic and manual text.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            int bId = buttonView.getId();
            if (bId == R.id.autoupdate_check) {
                autoUpdateLabel.setText(isChecked ? "自动" : "手动");

                prefs.putBoolean("weatherAutoUpdate", isChecked);
                prefs.commit();
            } else if (bId == R.id.wifi_only_check) {
                prefs.putBoolean("weatherOnlyInWifiAutoUpdate",
                        isChecked);
                prefs.commit();
            }
        } catch (Exception ex) {
        }
    }
}
