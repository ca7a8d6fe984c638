/*
 * Scene drawer submenu whose arrow points at parent menu slot 2, the third from the top.
 */
package com.nd.yuanweather.fragment;

import com.nd.yuanweather.R;

public class SceneDrawerFragment extends BaseDrawerSecFragment {

	@Override
	protected int getMenuIndex() {
		return 2;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.scene_drawer_menu;
	}

}
