/*
 * A ViewPager that leaves horizontal drags to any ViewPager nested inside it.
 */
package com.nd.yuanweather.scenelib.customeview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 可嵌套子ViewPager的ViewPager,子ViewPager优先处理滑动
 */
public class ParentViewPager extends ViewPager {

	public ParentViewPager(Context context) {
		super(context);
	}

	public ParentViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// Answering true for a nested pager makes the base class treat that child as able to
		// scroll either way. The parent then never starts paging from a touch over it, even when
		// the child is on its last page.
		if (v != this && v instanceof ViewPager) {
			return true;
		}
		return super.canScroll(v, checkV, dx, x, y);
	}
}
