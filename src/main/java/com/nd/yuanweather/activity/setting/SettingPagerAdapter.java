/*
 * Supplies three settings pages to a ViewPager. Each position inflates its own layout, hands the
 * view to the matching fragment method to wire up, and adds it to the container. The view is
 * returned as its own key, which isViewFromObject checks by identity.
 */
package com.nd.yuanweather.activity.setting;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.yuanweather.R;

class SettingPagerAdapter extends PagerAdapter {
	final SettingFragment fragment;

	SettingPagerAdapter(SettingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (View) object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view;
		switch (position) {
		case 0:
			view = LayoutInflater.from(fragment.activity).inflate(R.layout.activity_uisetting_newview, null);
			fragment.bindSettingsSection(view);
			break;
		case 1:
			view = LayoutInflater.from(fragment.activity).inflate(R.layout.setting_user_fragment1, null);
			fragment.bindCacheSection(view);
			break;
		// Any position other than 0 and 1 gets the third page; getCount keeps positions within 0
		// to 2.
		default:
			view = LayoutInflater.from(fragment.activity).inflate(R.layout.setting_user_fragment2, null);
			fragment.bindAboutSection(view);
			break;
		}

		container.addView(view);
		return view;

	}

}
