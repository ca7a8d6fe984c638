/*
 * Huangli drawer submenu whose arrow points at parent menu slot 1, the second from the top.
 */
package com.nd.yuanweather.fragment;

import com.nd.yuanweather.R;

public class HuangliDrawerFragment extends BaseDrawerSecFragment {

	@Override
	protected int getMenuIndex() {
		return 1;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.huangli_drawer_menu;
	}

	
}
