/*
 * Calendar drawer submenu whose arrow points at parent menu slot 3, the fourth from the top.
 */
package com.nd.yuanweather.fragment;

import com.nd.yuanweather.R;

public class CalendarDrawerFragment extends BaseDrawerSecFragment {

	@Override
	protected int getMenuIndex() {
		return 3;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.calendar_drawer_menu;
	}

}
