/*
 * Tab label that takes its background, padding and text appearance from a TabStyle and can be
 * forced to the owning indicator's maxTabWidth.
 */
package com.nd.yuanweather.widget;

import android.content.Context;
import android.widget.TextView;

class TabTextView extends TextView {
	final TabPageIndicator owner;
	int index;

	public TabTextView(TabPageIndicator indicator,
					   Context context, TabStyle style) {
		super(context);
		owner = indicator;

		setBackgroundResource(style.backgroundResource);
		setPadding(style.paddingLeft, style.paddingTop, 
				style.paddingRight, style.paddingBottom);
		setTextAppearance(getContext(), style.textAppearance);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Re-measure with a fixed width when the indicator imposes one
		if (owner.maxTabWidth > 0) {
			// The second pass fixes the width exactly, so with maxTabWidth 120 the tab is 120 px
			// wide however long its text is.
			super.onMeasure(MeasureSpec.makeMeasureSpec(owner.maxTabWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	public int getIndex() {
		return index;
	}
}
