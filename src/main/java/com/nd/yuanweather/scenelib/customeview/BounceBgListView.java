/*
 * Resizes an optional background view to follow the list's pull past the top, but only while a
 * finger is down. When the superclass hook c() runs, it animates that view with HeightAnimation,
 * starting from the view's current layout height. dispatchTouchEvent sets the isTouching flag, and
 * onScrollChanged reads it, so resizing happens only between ACTION_DOWN and ACTION_UP.
 */
package com.nd.yuanweather.scenelib.customeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nd.calendar.thirdparty.pulltorefresh.PullToRefreshListView;

public class BounceBgListView extends PullToRefreshListView {

    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP. ACTION_CANCEL and every other action leave it
     * unchanged.
     */
    private boolean isTouching;
    private View bounceView;
    private float minHeight;
    float heightOffset;

    public BounceBgListView(Context context, AttributeSet attrs) {
    	super(context, attrs);

    }

    @Override
    protected void c() {
        super.c();

        // Animates bounceView from its current layout height. Like onScrollChanged,
        // this checks bounceView for null.
        if (bounceView != null) {
            HeightAnimation animation = new HeightAnimation(this, bounceView, bounceView.getLayoutParams().height);
            animation.setDuration(120);
            bounceView.startAnimation(animation);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            isTouching = true;
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            isTouching = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (y() && isTouching) {
            int actualTop = -t;
            if (bounceView != null) {
                ViewGroup.LayoutParams lp = bounceView.getLayoutParams();
                // The scroll offset t is negative when the list is pulled past the top, so
                // actualTop is positive. For example, t = -100 gives 100 * 0.7 + heightOffset = 70
                // + heightOffset, and the int cast then truncates toward zero.
                lp.height = (int) (actualTop * 0.7 + heightOffset);
                // setLayoutParams, which requests a new layout, runs only while the computed
                // height is below minHeight.
                if (lp.height < minHeight) {
                    bounceView.setLayoutParams(lp);
                }
            }
        }
    }
}
