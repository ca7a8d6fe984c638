/*
 * Lets the user pick between two background types and two black shades, keeping each checkbox pair
 * in step with the choice. The current type is read from ConfigHelper and the shade from the
 * inherited backgroundManager, and both choices are written back through backgroundManager. The
 * calendar background row opens SetCalendarBkActivity and is enabled only while the custom type is
 * selected. The background is redrawn on resume and whenever the type changes.
 */
package com.nd.yuanweather.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nd.calendar.common.ConfigHelper;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseSettingActivity;

/**
 * 背景管理设置界面
 */
public class UISettingBkMngAty extends BaseSettingActivity implements
		View.OnClickListener {

	private ViewGroup calendarBgArea, defaultBgArea, customBgArea;

	private CheckBox defaultBgCheck, customBgCheck;
	
	private CheckBox colorOneCheck,colorTwoCheck;
	
	private TextView customBgLabel;
	
	private ConfigHelper settings;
	
	/**
	 * Last type applied: 1 is the default background, and any other value (the custom row passes
	 * 2) counts as custom.
	 */
	private int bgType=1;
	private int bgColor=R.color.c_black_100;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_aty_bk);

		calendarBgArea = (ViewGroup) findViewById(R.id.calendarBgArea);
		calendarBgArea.setOnClickListener(this);
		
		customBgLabel = (TextView) findViewById(R.id.customBgLabel);
		
		defaultBgArea = (ViewGroup) findViewById(R.id.defaultBgArea);
		defaultBgArea.setOnClickListener(this);
		customBgArea = (ViewGroup) findViewById(R.id.customBgArea);
		customBgArea.setOnClickListener(this);
		defaultBgCheck = (CheckBox) findViewById(R.id.defaultBgCheck);
		customBgCheck = (CheckBox) findViewById(R.id.customBgCheck);
		colorOneCheck = (CheckBox) findViewById(R.id.colorOneCheck);
		colorTwoCheck = (CheckBox) findViewById(R.id.colorTwoCheck);	
		findViewById(R.id.colorOneArea).setOnClickListener(this);
		findViewById(R.id.colorTwoArea).setOnClickListener(this);


		
		settings = ConfigHelper.getInstance(this);
		
		bgType = settings.getInt("weather_bk_type", 1);
		
		bgColor = backgroundManager.getBgColorRes();
	
		

		// Called with the values just loaded, so each setter finds its value equal to the stored
		// field and only syncs the checkboxes and enabled state, writing nothing back.
		setBgType(bgType);
		
		setBgColor(bgColor);

		reportEventO("bg_mgr");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws on every return to the front, which includes coming back from
		// SetCalendarBkActivity.
		refreshBackground();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.defaultBgArea:
			setBgType(1);
			break;
		case R.id.customBgArea:
			setBgType(2);
			break;
		case R.id.calendarBgArea:
			SetCalendarBkActivity.start(this);
			break;
		case R.id.colorOneArea:
			setBgColor(R.color.c_black_100);
			break;
		case R.id.colorTwoArea:
			setBgColor(R.color.c_black_80);
			break;	
		
		}
	}
	
	/**
	 * 选择背景类型
	 * 
	 */
	private void setBgType(int bgType) {
		if (bgType != 1) {
			defaultBgCheck.setChecked(false);
			customBgCheck.setChecked(true);
			calendarBgArea.setEnabled(true);
			customBgLabel.setEnabled(true);
		}
		else {
			defaultBgCheck.setChecked(true);
			customBgCheck.setChecked(false);
			calendarBgArea.setEnabled(false);
			customBgLabel.setEnabled(false);
		}
		// Persists and redraws only on a real change; for example, tapping the custom row while
		// bgType is 1 writes 2 and refreshes, and tapping it again only re-sets the checkboxes.
		if (bgType != this.bgType) {
			backgroundManager.setWeatherBkType(bgType);
			this.bgType = bgType;
			refreshBackground();
		}
	}
	
	/**
	 * 选择黑色
	 * 
	 */
	private void setBgColor(int bgColor) {
		if (bgColor == R.color.c_black_100) {
			colorOneCheck.setChecked(true);
			colorTwoCheck.setChecked(false);
		}
		else {
			colorOneCheck.setChecked(false);
			colorTwoCheck.setChecked(true);
		}
		if (this.bgColor != bgColor) {
			backgroundManager.setBgColorRes(bgColor);
			this.bgColor = bgColor;
		}
	}


}
