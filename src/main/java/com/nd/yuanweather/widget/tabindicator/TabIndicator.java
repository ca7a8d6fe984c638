/*
 * Builds a clickable row of text tabs, with optional dividers, and a coloured slider strip
 * underneath, all styled from XML attributes. The constructor reads the attributes and adds an
 * empty tab row, and setTabs must run before the view is measured, since onMeasure divides the
 * width by the tab count. Every selection, whether a user tap, selectTab or the deferred initial
 * pick, goes through one click listener that moves the slider, recolours the tabs and notifies the
 * TabChangeListener. onMeasure publishes tabWidth, which each Tab reads when it measures.
 */
package com.nd.yuanweather.widget.tabindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nd.yuanweather.R;

public class TabIndicator extends LinearLayout {	
	
	public void setOnTabChangeListener(TabChangeListener listener) {
		this.listener = listener;
	}
	
	public int getSelectedIndex(){
		return selectedIndex;
	}
	
	/**
	 * Goes through the same click path as a user tap, so it is valid only after setTabs and for 0
	 * <= index < tab count.
	 */
	public void selectTab(int index){
		tabs[index].performClick();
	}
	
	public TabIndicator(Context context) {
		this(context, null);
	}
	
	public TabIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Vertical, so the tab row sits above the slider strip that setTabs adds later.
		setOrientation(LinearLayout.VERTICAL);
		
		style = new TabStyle(this);
		
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabIndicator, 0, 0);

		style.paddingLeft = a.getDimensionPixelSize(1, 0);
		style.paddingRight = a.getDimensionPixelSize(2, 0);
		style.paddingTop = a.getDimensionPixelSize(3, 0);
		style.paddingBottom = a.getDimensionPixelSize(4, 0);
		style.background = a.getResourceId(0, 0);
		style.textAppearance = a.getResourceId(5, 0);
		selectedColor = a.getColor(6, Color.parseColor("#499399"));
		backgroundColor = a.getColor(7, Color.GRAY);
		unselectedColor = a.getColor(8, Color.BLACK);
		indicatorHeight = a.getDimensionPixelSize(9, 5);
		dividerWidth = a.getDimensionPixelSize(10, 0);
		dividerMargin = a.getDimensionPixelSize(12, 10);
		dividerColor = a.getColor(11, Color.GRAY);
		
		a.recycle();
		
		tabContainer = new LinearLayout(getContext());
		// Weight 1 lets the tab row take whatever height is left after the fixed-height slider.
		addView(tabContainer, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
	}
	
	
	public void setTabs(String[] tabNames, final int initialIndex, TabChangeListener listener) {
		setOnTabChangeListener(listener);
		this.names = tabNames;
		
		tabContainer.setWeightSum(tabNames.length);
		
		// The slider's weight sum equals the tab count, so its single weight-1 indicator is one
		// slot wide.
		slider = new TabSlider(getContext(), selectedColor);
		slider.setTabCount(tabNames.length);
		slider.setBackgroundColor(backgroundColor);
		addView(slider, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, indicatorHeight));
		
		tabs = new Tab[names.length];
		for (int i = 0; i < tabNames.length; i++) {
			addTab(i, tabNames[i]);
			// Dividers go only between tabs, so n tabs get n-1 dividers, matching the divider
			// space that onMeasure subtracts.
			if (dividerWidth > 0 && i < tabNames.length - 1) {
				addDivider();
			}
		}
		
		requestLayout();
		
		// Posting defers the initial click until after this call returns and the requested layout
		// can run, so slideTo can read a measured indicator width.
		post(new Runnable() {
			@Override
			public void run() {
				tabs[initialIndex].performClick();
			}
		});
	}
	
	private void addDivider() {
		View divider = new View(getContext());
		LayoutParams params = new LayoutParams(dividerWidth, LayoutParams.MATCH_PARENT);
		params.topMargin = params.bottomMargin = dividerMargin;
		divider.setBackgroundColor(dividerColor);
		tabContainer.addView(divider, params);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(isInEditMode()) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		
		int dividerSpaceWidth = (names.length - 1) * dividerWidth;
		
		// Example: a width of 720 px with 3 tabs and 3 px dividers gives (720 - 6) / 3 = 238 px
		// per tab, and integer division drops any remainder.
		tabWidth = (MeasureSpec.getSize(widthMeasureSpec) - dividerSpaceWidth) / names.length;
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	private void addTab(int index, CharSequence name) {
		Tab tab = new Tab(this, getContext(), style);
		tab.index = index;
		tab.setOnClickListener(tabClickListener);
		tab.setFocusable(true);
		tab.setText(name);
		tab.setGravity(Gravity.CENTER);
		tabContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		tabs[index] = tab;
	}
	
	private OnClickListener tabClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = ((Tab) v).getIndex();
			// A click on the already selected tab is ignored only when that index is above 0.
			// Because selectedIndex starts at -1, the first click always proceeds.
			if(selectedIndex > 0 && selectedIndex == index) {
				return;
			}
			slider.slideTo(index);
			
			// On the first selection previousIndex becomes -1, which the listener receives as
			// oldIndex.
			previousIndex = selectedIndex;
			selectedIndex = index;
			for (int i = 0; i < tabs.length; i++) {
				tabs[i].setTextColor(i == index ? selectedColor : unselectedColor);
				tabs[i].setSelected(i == index);
			}

			if (listener != null) {
				listener.onTabSelected(previousIndex, selectedIndex);
			}
		}
	};
	
	final int selectedColor;
	final int unselectedColor;
	
	private final int backgroundColor;
	private final int indicatorHeight;
	private final int dividerWidth;
	private final int dividerMargin;
	private final int dividerColor;
	
	private final LinearLayout tabContainer;
	TabSlider slider;
	public TabChangeListener  listener;
	int selectedIndex = -1;
	int previousIndex;
	Tab[] tabs;
	private String[] names;
	private TabStyle style;
	
	int tabWidth;
}
