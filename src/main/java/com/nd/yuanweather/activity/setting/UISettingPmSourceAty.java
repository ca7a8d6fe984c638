/*
 * Lets the user choose between two source strings, "us" and "gov", and stores the choice under the
 * weatherPMSource preference. Each choice has a clickable panel and a radio button. onCreate
 * passes the stored value through applyPmSource, and clicks on either panel go through that same
 * method, so one path handles both display and saving.
 */
package com.nd.yuanweather.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.nd.calendar.common.ConfigHelper;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseSettingActivity;
import com.nd.yuanweather.appwidget.helper.WidgetHelper;

public class UISettingPmSourceAty extends BaseSettingActivity implements
        View.OnClickListener {
    private ViewGroup usOption;
    private ViewGroup govOption;
    private ConfigHelper prefs = null;
    private RadioButton usRadio;
    private RadioButton govRadio;
    private String pmSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uisetting_pmsource);

        prefs = ConfigHelper.getInstance(this);
        usOption = (ViewGroup) findViewById(R.id.us_option_panel);
        usOption.setOnClickListener(this);

        govOption = (ViewGroup) findViewById(R.id.gov_option_panel);
        govOption.setOnClickListener(this);

        usRadio = (RadioButton) findViewById(R.id.us_option_radio);
        govRadio = (RadioButton) findViewById(R.id.gov_option_radio);

        pmSource = prefs.getString("weatherPMSource", null);
        applyPmSource(pmSource);

        reportEventE("SettingPmSource");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.us_option_panel:
            applyPmSource("us");
            break;
        case R.id.gov_option_panel:
            applyPmSource("gov");
            break;
        }
    }

    /**
     * Ticks the radio that matches the source and saves the value only when it differs from
     * pmSource. A null or empty source counts as "us". On first launch pmSource is null, so "us"
     * is compared against null, found different, and then stored, with the widget time service
     * refreshed, even though the user clicked nothing.
     */
    private void applyPmSource(String source) {
        if (TextUtils.isEmpty(source)) {
            source = "us";
        }

        usRadio.setChecked("us".equalsIgnoreCase(source));
        govRadio.setChecked("gov".equalsIgnoreCase(source));

        // Comparing against the cached pmSource means that clicking the option that is already
        // selected skips the commit and the call to WidgetHelper.refreshTimeService.
        if (!TextUtils.isEmpty(source) && !source.equals(pmSource)) {
            pmSource = source;
            prefs.putString("weatherPMSource", source);
            prefs.commit();
            WidgetHelper.refreshTimeService(this);
        }
    }

}
