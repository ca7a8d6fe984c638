/*
 * Shows a list of notification colours, stores the tapped one under notify_weather_color, and then
 * resets the time service. colorValues and colorNames are parallel lists, matched index for index.
 */
package com.nd.yuanweather.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nd.calendar.common.ConfigHelper;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseSettingActivity;
import com.nd.yuanweather.appwidget.helper.WidgetHelper;

import java.util.ArrayList;

/**
 * 通知栏颜色设置页面
 */
public class UISettingNotificationColorAty extends BaseSettingActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * 9999 is the first entry, named 默认, and is also the default read when nothing is stored.
	 */
	public static ArrayList<Integer> colorValues = new ArrayList<Integer>() {
		{
			add(9999);
			add(0xFF000000);
			add(0xFFFFFFFF);
			add(0xFFFF0000);
			add(0xFFFFFF00);
			add(0xFF008000);
			add(0xFF00CCFF);
			add(0xFFCC00CC);
		}
	};

	public static ArrayList<String> colorNames = new ArrayList<String>() {
		{
			add("默认");
			add("黑色");
			add("白色");
			add("红色");
			add("黄色");
			add("绿色");
			add("蓝色");
			add("紫色");
		}
	};

	private ConfigHelper settings;

	private NotificationColorAdapter colorAdapter;

	private ListView colorList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_aty_cm_bg_color);

		settings = ConfigHelper.getInstance(this);

		// Must run before setupAdapter, which sets the adapter on the colorList found here.
		getActionBarHeight();
		setupAdapter();
		
		reportEventE("SettingNotificationColor");
	}

	private void getActionBarHeight() {
		colorList = (ListView) findViewById(R.id.colorList);
		colorList.setOnItemClickListener(this);
	}

	private void setupAdapter() {
		colorAdapter = new NotificationColorAdapter(this, this);
		// Marks the stored colour, or 9999 when none is stored, as the adapter's selection.
		int color = settings.getInt("notify_weather_color", 9999);
		colorAdapter.setSelectedColor(color);
		colorList.setAdapter(colorAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos,
			long id) {
		colorAdapter.selectByIndex(pos);
		// The clicked position indexes colorValues directly, so the list rows must follow its
		// order; for example, position 2 stores 0xFFFFFFFF.
		settings.putInt("notify_weather_color", colorValues.get(pos));
		settings.commit();
		WidgetHelper.resetTimeService(this);

	}

}
