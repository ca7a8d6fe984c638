/*
 * Scroll view whose single child can be pulled past the top or bottom edge and springs back on
 * release. At the top with a downward drag, or at the bottom with an upward drag, moves shift the
 * child through layout() by half of each step instead of scrolling. The child's first bounds are
 * saved in originalRect and restored on ACTION_UP with a 500 ms decelerating translate animation.
 * Once a pull starts, every later move in the gesture shifts the child until the finger lifts.
 */
package com.nd.yuanweather.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class ElasticScrollView extends ScrollView {
    /**
     * The first child, read again on every touch event, so each shift builds on its current
     * position.
     */
    private View child;
    private float lastY;
    private int childTop;
    private int childBottom;
    /**
     * Child bounds from before the pull. Empty means the child is not pulled, which is how
     * ACTION_UP decides whether to reset.
     */
    private Rect originalRect = new Rect();
    /**
     * Set when a pull begins at the top (pulledUp) or the bottom (pulledDown); both are cleared on
     * down and up.
     */
    private boolean pulledUp = false;
    private boolean pulledDown = false;

    public ElasticScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalFadingEdgeEnabled(false);
        setVerticalScrollBarEnabled(false);
    }

    public ElasticScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setVerticalFadingEdgeEnabled(false);
        setVerticalScrollBarEnabled(false);
    }

    @Override
    protected void onFinishInflate() {
        Log.d("debug", "getChildCount=" + getChildCount());
        if (getChildCount() > 0) {
            child = this.getChildAt(0);
            childTop = child.getTop();
            childBottom = child.getBottom();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() > 0) {
            child = this.getChildAt(0);
            childTop = child.getTop();
            childBottom = child.getBottom();
        }
        if (child == null) {
            return super.onTouchEvent(ev);
        } else {
            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                pulledDown = false;
                pulledUp = false;
                break;
            case MotionEvent.ACTION_UP:
                if (!originalRect.isEmpty()) {
                    resetPosition();
                }
                pulledDown = false;
                pulledUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float currentY = ev.getY();
                // A lastY of 0 is taken as no previous point, so that move only records the
                // position.
                int delta = (int) (currentY - lastY);
                if (this.lastY == 0) {
                    Log.d("debug", "lasty=0");
                    lastY = currentY;
                    return true;
                }
                lastY = currentY;
                if (!pulledUp && !pulledDown) {
                    // At the top with the finger moving down (delta > 0), the child is pulled away
                    // from the top edge.
                    if (getScrollY() == 0 && delta > 0) {
                        pulledUp = true;
                        Log.d("debug", "move up");
                        moveChild(delta);
                        return true;
                    }
                    // At the bottom, moving the finger up pulls the child upward.
                    if (getScrollY() + getHeight() >= computeVerticalScrollRange() && delta < 0) {
                        pulledDown = true;
                        moveChild(delta);
                        return true;
                    }
                }  else {
                    // Once pulled, moves in either direction shift the child, and returning here
                    // skips the normal scroll.
                    moveChild(delta);
                    return true;
                }
                break;
            default:
                break;
            }
            return super.onTouchEvent(ev);
        }
    }

    private void moveChild(int delta) {
        if (originalRect.isEmpty()) {
            // Saved only on the first shift of a pull, so it keeps the starting position.
            originalRect.set(child.getLeft(), childTop, child.getRight(), childBottom);
        }
        // Halves each step; e.g. a 20 px move shifts the child 10 px.
        child.layout(child.getLeft(), childTop + delta / 2, child.getRight(), childBottom + delta / 2);
    }

    public void resetPosition() {
        // The Y values are the child's pulled top and its original top. Layout then snaps back to
        // the saved bounds, and clearing originalRect lets the next pull save them again.
        TranslateAnimation anim = new TranslateAnimation(0, 0, child.getTop(), originalRect.top);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(500);
        child.startAnimation(anim);
        child.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
        originalRect.setEmpty();
    }

}
