/*
 * Keeps the three Paint objects and the arc rectangle that CircleProgress draws with, and
 * translates its attributes into paint settings. All three paints start with FILL style; their
 * style follows filled only after setFilled is called. updateBounds must run before drawing,
 * because bounds starts as an empty rectangle.
 */
package com.nd.android.u.chat.image;

import android.graphics.Paint;
import android.graphics.RectF;

class CircleProgressPaint
{
	final CircleProgress progressView;
	
	public Paint progressPaint;
	public Paint secondaryPaint;
	public Paint backgroundPaint;
	
	public RectF bounds;
	
	public boolean filled;
	
	public int padding;
	
	public int strokeWidth;
	
	public int color;
	
	public int startAngle;
	
	public CircleProgressPaint(CircleProgress progressView)
	{
		this.progressView = progressView;
		bounds = new RectF();
		filled = false;
		padding = 10;
		strokeWidth = 0;
		color = -1;
		// In Android canvas angles 0 is three o'clock and sweeps go clockwise, so -90 starts arcs
		// at twelve o'clock.
		startAngle = -90;
		
		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setStyle(Paint.Style.FILL);
		progressPaint.setStrokeWidth(this.strokeWidth);
		progressPaint.setColor(color);
		
		secondaryPaint = new Paint();
		secondaryPaint.setAntiAlias(true);
		secondaryPaint.setStyle(Paint.Style.FILL);
		secondaryPaint.setStrokeWidth(this.strokeWidth);
		secondaryPaint.setColor(color);
		
		backgroundPaint = new Paint();
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setStyle(Paint.Style.FILL);
		backgroundPaint.setStrokeWidth(this.strokeWidth);
		backgroundPaint.setColor(-7829368);
	}
	
	/**
	 * Only the paints change; the strokeWidth field that updateBounds uses for its inset keeps its
	 * value.
	 */
	public void setStrokeWidth(int strokeWidth)
	{
		progressPaint.setStrokeWidth(strokeWidth);
		secondaryPaint.setStrokeWidth(strokeWidth);
		backgroundPaint.setStrokeWidth(strokeWidth);
	}
	
	/**
	 * The secondary paint keeps the RGB part and gets alpha 0x66, for example 0xFFFF0000 becomes
	 * 0x66FF0000. The background paint is left unchanged.
	 */
	public void setColor(int color)
	{
		progressPaint.setColor(color);
		secondaryPaint.setColor((color & 0x00FFFFFF) | 0x66000000);
	}
	
	public void setFilled(boolean filled)
	{
		this.filled = filled;
		if (filled)
		{
			progressPaint.setStyle(Paint.Style.FILL);
			secondaryPaint.setStyle(Paint.Style.FILL);
			backgroundPaint.setStyle(Paint.Style.FILL);
		}
		else
		{
			progressPaint.setStyle(Paint.Style.STROKE);
			secondaryPaint.setStyle(Paint.Style.STROKE);
			backgroundPaint.setStyle(Paint.Style.STROKE);
		}
	}
	
	/**
	 * Insets the rectangle by half the stroke so an outline stays inside the view. Example:
	 * padding 10, strokeWidth 0, size 200x200 gives (10, 10, 190, 190).
	 */
	public void updateBounds(int width, int height)
	{
		// use padding or arbitrary padding
		if (padding != 0)
			bounds.set(padding + strokeWidth / 2, padding + strokeWidth / 2,
					width - padding - strokeWidth / 2, height - padding - strokeWidth / 2);
		else
		{
			int pl = progressView.getPaddingLeft();
			int pr = progressView.getPaddingRight();
			int pt = progressView.getPaddingTop();
			int pb = progressView.getPaddingBottom();
			bounds.set(pl + strokeWidth / 2, pt + strokeWidth / 2,
					width - pr - strokeWidth / 2, height - pb - strokeWidth / 2);
		}
	}
}
