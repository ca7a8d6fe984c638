/*
 * Builds a horizontally scrolling row of text tabs, one per page of a ViewPager's adapter, titled
 * from getPageTitle. setViewPager takes the pager's page-change listener slot and builds the tabs
 * through notifyDataSetChanged. Clicking a tab and the pager settling on a page both end in
 * selectTab. selectTab moves the pager if needed, marks just that tab selected and smooth-scrolls
 * it to the middle. Page callbacks are passed on to the listener set by setOnPageChangeListener.
 */
package com.nd.yuanweather.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * ViewPager上方的标签栏：每页一个标签（页标题来自适配器的getPageTitle），点标签翻页，翻页时选中对应标签
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	private final LinearLayout tabLayout;
	private final TabStyle style;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int selectedIndex;
	private int tabCount;
	/**
	 * Set in onMeasure to an equal share of an exactly specified width, or -1 when the width is
	 * not exact or there are no tabs.
	 */
	int maxTabWidth;

	private final OnClickListener tabClickListener = new OnClickListener() {
		public void onClick(View view) {
			// A disabled indicator ignores tab clicks. Each tab carries its page index from
			// notifyDataSetChanged.
			if (isEnabled()) {
				selectTab(((TabTextView) view).getIndex());
			}
		}
	};

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		style = new TabStyle(this);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		style.paddingLeft = style.paddingRight = padding;
		style.paddingTop = style.paddingBottom = padding / 2;
		style.textAppearance = android.R.style.TextAppearance_Medium;
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		// This replaces any listener already on the pager, so other code should listen through
		// setOnPageChangeListener here.
		pager.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	public void setOffscreenPageLimit(int limit) {
		// setViewPager must have been called first; viewPager is null until then.
		viewPager.setOffscreenPageLimit(limit);
	}

	/** With a fixed count each tab takes an equal share of the width. */
	public void setTabCount(int count) {
		// A count of 0 or less falls back to the number of tabs actually built when onMeasure
		// works out maxTabWidth.
		tabCount = count;
		requestLayout();
	}

	public void notifyDataSetChanged() {
		// Tabs are rebuilt from scratch, so this must run again whenever the adapter's count or
		// titles change. It needs a pager already set.
		tabLayout.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			TabTextView tab = new TabTextView(this, getContext(), style);
			tab.index = i;
			tab.setFocusable(true);
			tab.setOnClickListener(tabClickListener);
			CharSequence title = adapter.getPageTitle(i);
			tab.setText(title == null ? "" : title);
			tabLayout.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		// If the page count shrank below the selection, the last tab is selected instead. With no
		// pages the index becomes 0 and no tab exists to mark.
		if (selectedIndex >= count) {
			selectedIndex = Math.max(0, count - 1);
		}
		selectTab(selectedIndex);
	}

	public void selectTab(int index) {
		selectedIndex = index;
		// Skipping setCurrentItem when the pager is already there stops the loop: setCurrentItem
		// fires onPageSelected, which calls selectTab again.
		if (viewPager != null && viewPager.getCurrentItem() != index) {
			viewPager.setCurrentItem(index);
		}
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			tabLayout.getChildAt(i).setSelected(i == index);
		}
		View tab = tabLayout.getChildAt(index);
		if (tab != null) {
			// Centres the tab in the strip. In a 400 px strip, a 100 px tab whose left edge is at
			// 500 scrolls to 500-150 = 350. The ScrollView keeps the scroll within range.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = tabCount > 0 ? tabCount : tabLayout.getChildCount();
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// For example, an exact width of 720 with 4 tabs gives 180 px each.
		maxTabWidth = count > 0 && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? width / count : -1;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	public void onPageSelected(int position) {
		// Selecting the tab before forwarding means the outside listener sees the tab strip
		// already updated.
		selectTab(position);
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
