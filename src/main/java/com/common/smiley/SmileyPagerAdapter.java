/*
 * Supplies the ViewPager's pages for the current tab. Each page is a grid whose column count and
 * adapter come from SmileyView's per-tab arrays, so the page count and contents change whenever
 * currentTab does.
 */
package com.common.smiley;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.nd.android.u.allcommon.R;
import com.nd.android.u.chat.ui.smiley.SmileyAdapter;

class SmileyPagerAdapter extends PagerAdapter {
	final SmileyView smileyView;

	SmileyPagerAdapter(SmileyView sv) {
		smileyView = sv;
	}

	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public int getCount() {
		return smileyView.pageCounts[smileyView.currentTab];
	}

	/**
	 * POSITION_NONE makes every page get rebuilt on notifyDataSetChanged, which selectTab relies
	 * on to swap in the new tab's grids.
	 */
	public int getItemPosition(Object object) {

		return POSITION_NONE;
	}

	public Object instantiateItem(ViewGroup container, int position) {
		View view = smileyView.inflater.inflate(R.layout.smiley_grid, null);
		GridView gridView = (GridView) view.findViewById(R.id.gridview);
		// For example, tab 1 gets 7 columns and tab 0 gets 4, as set in computePageCounts.
		gridView.setNumColumns(smileyView.columnCounts[smileyView.currentTab]);
		SmileyAdapter smileyAdapter = new SmileyAdapter(smileyView.context,
				smileyView.currentTab);
		smileyAdapter.setPage(position);
		gridView.setAdapter(smileyAdapter);
		gridView.setOnItemClickListener(smileyView.itemClickListener);
		gridView.setOnTouchListener(smileyView.gridTouchListener);
		container.addView(view);
		return view;
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) (object));
	}

	public Parcelable saveState() {
		return null;
	}
};
