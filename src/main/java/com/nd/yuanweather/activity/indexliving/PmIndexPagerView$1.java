package com.nd.yuanweather.activity.indexliving;

import android.support.v4.view.ViewPager;

class PmIndexPagerView$1   implements ViewPager.OnPageChangeListener {
	final PmIndexPagerView pagerView;

	PmIndexPagerView$1(PmIndexPagerView pagerView) {
		this.pagerView = pagerView;
	}

	@Override
	public void onPageSelected(int pos) {
		pagerView.setCurrentPage(pos);
		if (pagerView.sourceTabs != null) {
			pagerView.sourceTabs.getTab(pos).select();
			if (pagerView.sourceTabs.getTab(pos) == pagerView.usTab)
				pagerView.currentSource = pagerView.pmIndex.getUSSource();
			else
				pagerView.currentSource = pagerView.pmIndex.getGovSource();
			pagerView.showSource(pagerView.currentSource);
			pagerView.refreshViews();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageScrollStateChanged(int state) {}
}
