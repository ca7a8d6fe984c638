/*
 * Weather drawer submenu whose arrow points at parent menu slot 0, the top entry.
 */
package com.nd.yuanweather.fragment;

import com.nd.yuanweather.R;

public class WeaMenuDrawerFragment extends BaseDrawerSecFragment {

	@Override
	protected int getMenuIndex() {
		return 0;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.weather_drawer_menu;
	}

}
