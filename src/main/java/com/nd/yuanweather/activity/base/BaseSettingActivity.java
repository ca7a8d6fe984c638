package com.nd.yuanweather.activity.base;

import android.os.Bundle;

/**
 * 二级页面（设置、工具、列表等）的父类：带返回键和标题的自定义标题栏
 */
public abstract class BaseSettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen's own label is the bar title until the screen sets another.
		setTitleText(getTitle() != null ? getTitle().toString() : "");
	}
}
