/*
 * Draws progress as arcs of a circle: a full background ring (only when the view has no background
 * drawable), then a secondary arc, then the primary arc, each swept from the paints' start angle
 * in proportion to value over max. Style attributes set max, fill or outline, stroke width, color
 * and padding on a CircleProgressPaint. onSizeChanged recomputes the arc rectangle that onDraw
 * uses. Both setters clamp into 0..max and request a redraw.
 */
package com.nd.android.u.chat.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.nd.android.u.allcommon.R;

public class CircleProgress extends View
{
	private CircleProgressPaint paints;
	
	private ProgressAnimator animator;
	
	private int progress;
	
	private int secondaryProgress;
	
	private Drawable background;
	
	/**
	 * Package-private because ProgressAnimator reads it to stop at the end and writes it back in
	 * stop().
	 */
	int max;
	
	public CircleProgress(Context context)
	{
		super(context);
		init();
	}
	
	public CircleProgress(Context context, AttributeSet atts)
	{
		super(context, atts);
		// init runs first so that paints exists to receive the attributes, and its default max of
		// 100 is then replaced by attribute 0.
		init();
		
		TypedArray array = context.obtainStyledAttributes(atts, R.styleable.CircleProgressBar);
		
		max = array.getInteger(0, 100);
		
		boolean paintFilled = array.getBoolean(1, false);
		
		int paintWidth = array.getInt(2, 10);
		
		paints.setFilled(paintFilled);
		
		// The width goes onto the three Paint objects only when drawing outlines; filled arcs
		// ignore it.
		if (!paintFilled)
			paints.setStrokeWidth(paintWidth);
		
		// The default -1 is 0xFFFFFFFF, opaque white in ARGB.
		int paintColor = array.getColor(3, -1);
		Log.i("", "paintColor = " + Integer.toHexString(paintColor));
		paints.setColor(paintColor);
		
		// A nonzero padding here makes updateBounds ignore the view's own padding.
		paints.padding = array.getInt(4, 10);
		
		array.recycle();
	}
	
	private void init()
	{
		paints = new CircleProgressPaint(this);
		animator = new ProgressAnimator(this);
		
		max = 100;
		progress = 0;
		secondaryProgress = 0;
	}
	
	@Override
	protected void onMeasure(int widthSpec, int heightSpec)
	{
		int measureWidth = 0;
		int measureHeight = 0;
		
		int expectWidth = MeasureSpec.getSize(widthSpec);
		int expectHeight = MeasureSpec.getSize(heightSpec);
        
        
        // Cached so onDraw can skip its own background ring when a drawable is already painted.
        background = this.getBackground();
        if (background != null)
        {
            measureWidth = background.getMinimumWidth();
            measureHeight = background.getMinimumHeight();
        } else{
            measureWidth = expectWidth;
            measureHeight = expectHeight;
        }
        
		// Both dimensions are resolved from the width, keeping the view square
		setMeasuredDimension(resolveSize(measureWidth, widthSpec), resolveSize(measureWidth, heightSpec));
	}
	
	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        
        paints.updateBounds(w, h);
    }
	
	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		RectF bounds = paints.bounds;
		
		if (background == null)
        {
            // Draw the background first
            canvas.drawArc(bounds, 0, 360, paints.filled,
                    paints.backgroundPaint);
        }
		
		// Example: secondaryProgress 25 with max 100 gives a 90 degree sweep. The secondary arc is
		// drawn before the primary so the primary covers it where they overlap.
		float secondaryProgress = 360f * ((float)this.secondaryProgress / max);
		canvas.drawArc(bounds, paints.startAngle, secondaryProgress, paints.filled, paints.secondaryPaint);
		
		float progress = 360f * ((float)this.progress / max);
		canvas.drawArc(bounds, paints.startAngle, progress, paints.filled, paints.progressPaint);
	}
	
	/**
	 * Clamps into 0..max, for example 150 becomes 100 and -5 becomes 0 with max 100, then
	 * invalidate() schedules onDraw.
	 */
	public synchronized void setProgress(int progress)
	{
		this.progress = progress;
		if (this.progress < 0)
            this.progress = 0;
        if (this.progress > max)
            this.progress = max;
        
        invalidate();
	}
	
	/**
	 * Same clamping as setProgress, applied to the secondary value.
	 */
	public synchronized void setSecondaryProgress(int secondaryProgress)
	{
		this.secondaryProgress = secondaryProgress;
		if (this.secondaryProgress < 0)
            this.secondaryProgress = 0;
        if (this.secondaryProgress > max)
            this.secondaryProgress = max;
        
        invalidate();
	}
}
