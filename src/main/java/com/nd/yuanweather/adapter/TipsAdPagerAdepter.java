/*
 * Pages tip groups: each position adds the content view of the matching PopTipsAdView and takes
 * its title from the same index of titles.
 */
package com.nd.yuanweather.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nd.yuanweather.activity.tips.PopTipsAdView;

import java.util.List;

/** The pages of the tips manager: one PopTipsAdView a tip group, titled with the group's name. */
public class TipsAdPagerAdepter extends PagerAdapter {
	private final List<PopTipsAdView> pages;
	private final List<String> titles;

	public TipsAdPagerAdepter(Context context, List<PopTipsAdView> pages, List<String> titles) {
		this.pages = pages;
		// titles is read with the same index as pages, so it needs at least as many entries.
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Android's addView rejects a view that already has a parent, so destroyItem must have
		// removed this view before it is instantiated again.
		View view = pages.get(position).getContentView();
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
