/*
 * A frame that hosts one inner view pushed down by a top margin and slides its content vertically
 * with Scroller animations. scrollPosition always holds the target offset of the last animation,
 * and each new animation starts from that target, not from the on-screen offset. expand slides to
 * offset 0 and collapse to topMarginPx minus scrollLimit; computeScroll applies each animated step
 * and reports it to the listener. setInnerView has to run before setTopMargin, which reads the
 * inner view's layout params.
 */
package com.nd.yuanweather.activity.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class InternalListViewLayout extends FrameLayout
{
    private View innerView;
    private Scroller scroller;
    private float scrollPosition = 0;
    /**
     * In pixels; also the target that collapse measures from.
     */
    private int topMarginPx = 500;
    private int scrollLimit = 0;
    /**
     * Used as the duration in milliseconds for expand and collapse.
     */
    private int expandedDistance = 800;
    private PositionListener scrollListener = null;
    
    public InternalListViewLayout(Context context)
    {
        super(context);
        initScroller(context);
    }
    
    public InternalListViewLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initScroller(context);
    }
    
    public void setInnerView(View view)
    {
        this.innerView = view;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.TOP;
        lp.topMargin = topMarginPx;
        // Any previous children are removed, so the frame holds only this view.
        this.removeAllViews();
        this.addView(innerView, lp);
    }
    
    private void initScroller(Context context)
    {
        scroller = new Scroller(context);
    }
    
    public void setTopMargin(float y)
    {
        topMarginPx = Math.round(y);
        LayoutParams fp = (LayoutParams) innerView.getLayoutParams();
        fp.topMargin = topMarginPx;
        innerView.requestLayout();
    }
    
    public void setScrollLimit(int pixel)
    {
        scrollLimit = pixel;
    }
    
    public void animateScrollBy(int dy)
    {
        // Starts at the last target and moves by dy over 300 ms; the target is advanced right
        // away, so back-to-back calls add up, e.g. two calls of 50 end 100 px from the first
        // start.
        scroller.startScroll(scroller.getFinalX(), Math.round(scrollPosition), 0, dy, 300);
        scrollPosition += dy;
        invalidate();
    }
    
    @Override
    public void computeScroll()
    {
        // Each frame applies the scroller's current y, notifies the listener with it, and asks for
        // another frame until the animation ends.
        if (scroller.computeScrollOffset())
        {
            int y = scroller.getCurrY();
            this.scrollTo(0, y);
            
            if (scrollListener != null)
            {
                scrollListener.onPositionChanged(y);
            }
            
            this.postInvalidate();
        }
        super.computeScroll();
    }
    
    public void collapse()
    {
        // With the default margin of 500 and a limit of 100, collapse targets offset 400.
        moveTo(topMarginPx - scrollLimit);
    }
    
    public void expand()
    {
        moveTo(0);
    }
    
    public void scrollBy(int distance)
    {
        animateScrollBy(distance);
    }
    
    private void moveTo(int y)
    {
        // The distance is the new target minus the current one, e.g. from 400 to 0 it scrolls by
        // -400.
        startScrollAnimation(Math.round(y - scrollPosition), expandedDistance);
        scrollPosition = y;
    }
    
    private void startScrollAnimation(int y, int duration)
    {
        scroller.startScroll(scroller.getFinalX(), Math.round(scrollPosition), 0, y, duration);
        invalidate();
    }
    
    public void setScrollListener(PositionListener listener)
    {
        scrollListener = listener;
    }
    
}
