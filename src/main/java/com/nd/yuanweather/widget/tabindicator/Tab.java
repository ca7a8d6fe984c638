/*
 * A single tab label: a TextView styled from the shared TabStyle, which records the position index
 * the indicator assigns and always measures to the owner's current tabWidth.
 */
package com.nd.yuanweather.widget.tabindicator;

import android.content.Context;
import android.widget.TextView;

class Tab extends TextView {
	
	public Tab(TabIndicator indicator, Context context, TabStyle style) {
		super(context);
		this.owner = indicator;
		
		setBackgroundResource(style.background);
		setPadding(style.paddingLeft, style.paddingTop,
		style.paddingRight, style.paddingBottom);
		setTextAppearance(getContext(), style.textAppearance);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Replacing the width spec with an exact tabWidth overrides the zero-width, weight-1
		// layout the tab was added with; the height spec passes through unchanged.
		super.onMeasure(MeasureSpec.makeMeasureSpec(owner.tabWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
	}

	public int getIndex() {
		return index;
	}

	final TabIndicator owner;
	int index;
}
