/*
 * Serves the two views in activity.pages as pager pages. Each view is added to the container when
 * its page is created and removed when the page is destroyed, and the view itself is the page key.
 */
package com.nd.yuanweather.activity.tools;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class NameTestPagerAdapter extends PagerAdapter {
	final NameTestAty activity;

	NameTestPagerAdapter(NameTestAty activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// This is a fixed count, so activity.pages must hold at least two views.
		return 2;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(activity.pages[position]);
		return activity.pages[position];
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// An identity check is enough because instantiateItem returns the view itself.
		return obj == view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object obj) {
		container.removeView((View) obj);
	}
}
