/*
 * Shows four notification switches and saves each one as soon as its checkbox changes. Three flags
 * live in ConfigHelper and the push-news flag lives in ConfigUtil. Tapping a row only flips its
 * checkbox; the checked-change listener does the saving and, for the weather and solar-term
 * switches, also makes a TimeService request. Pressing back reports one usage event before
 * leaving.
 */
package com.nd.yuanweather.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.ConfigUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseSettingActivity;
import com.nd.yuanweather.service.TimeService;

/**
 * 通知栏设置页面
 */
public class UISettingNotificationMgrAty extends BaseSettingActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private ConfigHelper settings = null;

	private CheckBox warningCheck;

	private CheckBox weatherCheck;

	private CheckBox jieqiCheck;
	private CheckBox pushNewsCheck;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_aty_cm_mgr);

		getActionBarHeight();
	}

	private void getActionBarHeight() {

		settings = ConfigHelper.getInstance(this);

		findViewById(R.id.warningOnArea).setOnClickListener(this);
		warningCheck = (CheckBox) findViewById(R.id.warningCheck);

		findViewById(R.id.weatherOnArea).setOnClickListener(this);
		weatherCheck = (CheckBox) findViewById(R.id.weatherCheck);

		findViewById(R.id.jieqiArea).setOnClickListener(this);
		jieqiCheck = (CheckBox) findViewById(R.id.jieqiCheck);
		
		findViewById(R.id.pushNewsArea).setOnClickListener(this);
		pushNewsCheck = (CheckBox) findViewById(R.id.pushNewsCheck);
		
		// Checkboxes are set from storage before any listener is attached, so loading neither
		// saves nor triggers a TimeService request.
		warningCheck.setChecked(settings.getBoolean("warning_notify", true));
		weatherCheck.setChecked(settings.getBoolean("weather_notify", true));
		jieqiCheck.setChecked(settings.getBoolean("jieqi_notify", true));
		pushNewsCheck.setChecked(ConfigUtil.getBoolean(getApplicationContext(), "push_news_open", true));

		jieqiCheck.setOnCheckedChangeListener(this);
		weatherCheck.setOnCheckedChangeListener(this);
		warningCheck.setOnCheckedChangeListener(this);
		pushNewsCheck.setOnCheckedChangeListener(this);
	}

	@Override
	public void onBackPressed() {
		reportNotifySelection();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.warningOnArea:
			// Flipping the checkbox fires onCheckedChanged, which saves the new state.
			warningCheck.setChecked(!warningCheck.isChecked());
			break;
		case R.id.weatherOnArea:
			weatherCheck.setChecked(!weatherCheck.isChecked());
			break;
		case R.id.jieqiArea:
			jieqiCheck.setChecked(!jieqiCheck.isChecked());
			break;
		case R.id.pushNewsArea:
			pushNewsCheck.setChecked(!pushNewsCheck.isChecked());
			break;

		}
	}

	/**
	 * 通知栏设置的天气使用量统计
	 */
	private void reportNotifySelection() {
		// Only the first checked switch in the order warning, weather, solar term is reported;
		// when none is checked nothing is sent, and push news is never reported.
		if (warningCheck.isChecked()) {
			reportEventR("disa");
		} else if (weatherCheck.isChecked()) {
			reportEventR("wea");
		} else if (jieqiCheck.isChecked()) {
			reportEventR("solar");
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.warningCheck:
			settings.putBoolean("warning_notify", isChecked);
			settings.commit();
			break;
		case R.id.weatherCheck:
			settings.putBoolean("weather_notify", isChecked);
			settings.commit();
			// Besides saving, the weather toggle requests a TimeService weather sync, while the
			// warning toggle only saves.
			TimeService.requestWeatherSync(getApplicationContext());
			break;
		case R.id.jieqiCheck:
			settings.putBoolean("jieqi_notify", isChecked);
			settings.commit();
			TimeService.requestNotify(getApplicationContext());
			break;
		case R.id.pushNewsCheck:
			// Saved through ConfigUtil, with no separate commit call as the ConfigHelper keys
			// have.
			ConfigUtil.saveBoolean(getApplicationContext(), "push_news_open", isChecked);
			break;
		}

	}

}
