/*
 * Builds the PM2.5 detail view: a tab row, a pager with one page per source, and a hint text under
 * them. PageSyncListener ties them together. Each page change marks its tab, picks the source,
 * shows its hint and colors the hint. Tabs and pages share indexes, 0 for the US source and 1 for
 * the government one.
 */
package com.nd.yuanweather.activity.indexliving;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.CommData.PMIndex;
import com.ralrazo.CommData.PMIndex.PMIndexInfo;

import java.util.ArrayList;

/**
 * PM2.5详情：两个数据源（美领馆、国控点）各一页，上方的标签和翻页同步，下方显示当前数据源的说明
 */
class PmIndexPagerView {
	final PMIndex pmIndex;
	SourceTabs sourceTabs;
	Tab usTab;
	PMIndexInfo currentSource;
	private final LinearLayout view;
	private final ViewPager pager;
	private final TextView hintText;
	private int currentPage;

	PmIndexPagerView(Activity activity, PMIndex pmIndex, int page) {
		this.pmIndex = pmIndex;
		view = new LinearLayout(activity);
		view.setOrientation(LinearLayout.VERTICAL);
		// The order here fixes each tab's and page's index; a null source gives an empty tab and
		// page.
		final PMIndexInfo[] sources = { pmIndex.getUSSource(), pmIndex.getGovSource() };
		sourceTabs = new SourceTabs();
		LinearLayout tabRow = new LinearLayout(activity);
		for (int i = 0; i < sources.length; i++) {
			final int index = i;
			// Each Tab adds itself to sourceTabs, so tab i matches page i.
			Tab tab = new Tab(sourceTabs, new TextView(activity));
			tab.view.setText(sources[i] == null ? "" : sources[i].getSourceName());
			tab.view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap only moves the pager; the page listener then marks the tab and shows
					// the source.
					pager.setCurrentItem(index);
				}
			});
			tabRow.addView(tab.view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		// The listener compares the selected tab with this one to pick the source.
		usTab = sourceTabs.getTab(0);
		view.addView(tabRow);
		pager = new ViewPager(activity);
		pager.setId(View.generateViewId());
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return sources.length;
			}

			@Override
			public boolean isViewFromObject(View v, Object object) {
				// Each page's object is its own text view.
				return v == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView text = new TextView(container.getContext());
				PMIndexInfo source = sources[position];
				// A page shows the source's air grade and PM2.5 value.
				text.setText(source == null ? "" : source.getAirGrd() + " " + source.getPM25());
				container.addView(text);
				return text;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		ViewPager.OnPageChangeListener listener = new PageSyncListener(this);
		pager.setOnPageChangeListener(listener);
		// a fixed height: the view lies in a scroll view, where a weighted height comes out 0
		view.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (96 * activity.getResources().getDisplayMetrics().density)));
		hintText = new TextView(activity);
		view.addView(hintText);
		// Only indexes inside the source array are taken: page 1 stays 1, page 5 or -1 becomes 0.
		int start = page > 0 && page < sources.length ? page : 0;
		pager.setCurrentItem(start);
		// Called directly because setting a fresh pager to its current item does not call the
		// listener; without this the first tab, hint and color would stay unset.
		listener.onPageSelected(start);
	}

	View getView() {
		return view;
	}

	void setCurrentPage(int page) {
		currentPage = page;
	}

	void showSource(PMIndexInfo source) {
		hintText.setText(source == null ? "" : source.getHint());
	}

	void refreshViews() {
		// Black when no source is known, otherwise the source's own color.
		hintText.setTextColor(currentSource == null ? 0xFF000000 : currentSource.getAriColor());
		view.invalidate();
	}

	void release() {
		// Detaches the listener, so later page changes no longer update this view.
		pager.setOnPageChangeListener(null);
	}

	/** The row of source tabs; the selected one is marked selected. */
	static class SourceTabs {
		final ArrayList<Tab> tabs = new ArrayList<Tab>();

		Tab getTab(int position) {
			return tabs.get(position);
		}
	}

	static class Tab {
		final SourceTabs owner;
		final TextView view;

		Tab(SourceTabs owner, TextView view) {
			this.owner = owner;
			this.view = view;
			owner.tabs.add(this);
		}

		void select() {
			for (Tab tab : owner.tabs) {
				// Exactly one tab in the row is left selected.
				tab.view.setSelected(tab == this);
			}
		}
	}

	static class PageSyncListener implements ViewPager.OnPageChangeListener {
		final PmIndexPagerView pagerView;

		PageSyncListener(PmIndexPagerView pagerView) {
			this.pagerView = pagerView;
		}

		@Override
		public void onPageSelected(int pos) {
			pagerView.setCurrentPage(pos);
			if (pagerView.sourceTabs != null) {
				pagerView.sourceTabs.getTab(pos).select();
				// Tab 0 shows the US source; any other tab shows the government source.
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
}
