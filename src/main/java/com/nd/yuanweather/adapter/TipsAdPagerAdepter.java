package com.nd.yuanweather.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 提示管理：每个提示分组一页，页标题为分组名
 */
public class TipsAdPagerAdepter extends PagerAdapter {
	private final List<? extends View> pages;
	private final List<String> titles;

	public TipsAdPagerAdepter(Context context, List<? extends View> pages, List<String> titles) {
		this.pages = pages;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pages.get(position);
		if (page.getParent() == null) {
			container.addView(page);
		}
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}
}
