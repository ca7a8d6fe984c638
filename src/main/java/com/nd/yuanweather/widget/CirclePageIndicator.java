/*
 * Draws one ring per page of a ViewPager's adapter and fills the ring of the page last selected.
 * setViewPager makes this view the pager's page-change listener and reads the pager's current
 * item. From then on, onPageSelected moves the filled dot and redraws. All three page callbacks
 * are also passed on to whatever listener was given through setOnPageChangeListener. The measured
 * size follows the page count: three radii of width per dot, and two radii of height plus padding.
 */
package com.nd.yuanweather.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager的圆点指示器：每页一个点，当前页的点实心
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The dot radius is 4 dp in pixels; the stroke width and the dot spacing are both derived
		// from it.
		radius = 4 * context.getResources().getDisplayMetrics().density;
		fillPaint.setColor(Color.WHITE);
		strokePaint.setColor(Color.GRAY);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(radius / 4);
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		// This takes the pager's single page-change slot, so a caller that needs page events must
		// register through setOnPageChangeListener here instead.
		pager.setOnPageChangeListener(this);
		currentPage = pager.getCurrentItem();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	private int getCount() {
		return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each dot takes three radii of width: its diameter plus one radius of gap. For example, 5
		// pages at radius 8 px give 120 px plus left and right padding.
		int w = (int) (getCount() * radius * 3 + getPaddingLeft() + getPaddingRight());
		int h = (int) (radius * 2 + getPaddingTop() + getPaddingBottom() + 1);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		float step = radius * 3;
		// Centres the row and gives the x of the first dot centre. With width 300, 3 pages and
		// radius 8, step is 24 and left is (300-72)/2+12 = 126, so the dots sit at 126, 150 and
		// 174.
		float left = (getWidth() - count * step) / 2 + step / 2;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			float cx = left + i * step;
			canvas.drawCircle(cx, cy, radius, strokePaint);
			if (i == currentPage) {
				// The fill is drawn over the ring already painted at the same spot, so the current
				// dot shows solid white.
				canvas.drawCircle(cx, cy, radius, fillPaint);
			}
		}
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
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
