/*
 * Gives a whole activity the user's chosen main background theme.
 */
package com.nd.yuanweather.activity.base;

/**
 * 主界面风格的页面：跟随用户选择的主背景主题（亮/暗）
 */
public abstract class BaseThemeActivity extends BaseActivity {

	@Override
	protected void applyTheme() {
		setTheme(backgroundManager.getMainBkThemeRes());
	}
}
