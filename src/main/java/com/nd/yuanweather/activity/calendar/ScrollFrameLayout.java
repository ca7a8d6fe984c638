/*
 * Frame layout holding one content view that it scrolls vertically with a Scroller and can clip
 * from below. Scroll requests start the Scroller at currentOffset and move currentOffset to the
 * destination at once, while computeScroll follows the animation frame by frame. setBottomOffset
 * computes how much of the bottom to hide; dispatchDraw then clips drawing to the band above it,
 * and dispatchTouchEvent swallows down events that land below that band.
 */
package com.nd.yuanweather.activity.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class ScrollFrameLayout extends FrameLayout {
    @SuppressWarnings("unused")
    private static final String TAG = ScrollFrameLayout.class.getSimpleName();

    private Scroller scroller;

    private int targetOffset = 0;

    private int currentOffset = 0;

    /**
     * Duration in milliseconds for scrollToTarget and scrollToTop; smoothScrollBy always uses 300.
     */
    private int scrollDuration = 800;

    private int bottomOffset = 0;

    /**
     * Height hidden at the bottom; -1 or any other non-positive value turns clipping off.
     */
    private int clipOffset = -1;

    private View contentView = null;

    private Rect clipRect = new Rect();

    private int fadeLength = 0;

    public ScrollFrameLayout(Context context) {
        super(context);

        this.scroller = new Scroller(context);

        setVerticalFadingEdgeEnabled(true);
        setFadingEdgeLength(40);
    }

    public void setBottomOffset(int offset) {
        // Needs the content view set and measured; e.g. a 800-pixel frame, 600-pixel content and
        // offset 50 give 250 pixels hidden. Passing the current offset again changes nothing.
        if (contentView != null && bottomOffset != offset) {
            bottomOffset = offset;
            int height = contentView.getMeasuredHeight();
            clipOffset = getMeasuredHeight() - height + bottomOffset;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (clipOffset > 0) {
            // The band starts at the scroll position so it stays fixed on screen as the content
            // scrolls.
            clipRect.top = getScrollY();
            clipRect.right = getMeasuredWidth();
            clipRect.bottom = clipRect.top + getMeasuredHeight() - clipOffset;
            final int restoreTo = canvas.save(Canvas.CLIP_SAVE_FLAG);
            canvas.clipRect(clipRect);
            super.dispatchDraw(canvas);
            canvas.restoreToCount(restoreTo);
        } else {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // touches below the clipped area are swallowed
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (clipOffset > 0) {
                // Compares the touch's y with the last drawn band height, e.g. height 800 and
                // clipOffset 250 give 550, so a touch at y 600 is consumed.
                if (ev.getY() > clipRect.height()) {
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The fading edge is half the given length, rounded, e.g. 45 gives 23.
     */
    public void setFadingLength(int length) {
        fadeLength = length;
        setFadingEdgeLength(Math.round(fadeLength * 0.5f));
    }

    public void setTargetOffset(int value) {
        targetOffset = value;
    }

    /**
     * Replaces any child and forces wrap-content height so the content can be taller than this
     * frame; the passed params object is changed in place.
     */
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        removeAllViews();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        contentView = view;
        addView(view, 0, params);
    }

    public void scrollToTarget() {
        scrollToPosition(targetOffset);
    }

    public void scrollToTop() {
        scrollToPosition(0);
    }

    public void scrollBy(int deltaY) {
        smoothScrollBy(deltaY);
    }

    /**
     * currentOffset jumps to the destination at once, so a later request starts from there even
     * while the animation is still running.
     */
    private void scrollToPosition(int yPos) {
        final int dy = yPos - currentOffset;
        startScroll(dy, scrollDuration);
        currentOffset = yPos;
    }

    public void smoothScrollBy(int distance) {
        // Starts at currentOffset and then adds the distance, so successive calls accumulate.
        scroller.startScroll(scroller.getFinalX(), currentOffset, 0, distance,
                300);

        invalidate();
        currentOffset += distance;
    }

    public void startScroll(int dy, int duration) {
        scroller.startScroll(scroller.getFinalX(), currentOffset, 0, dy,
                duration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Applies the Scroller's current y and asks for another frame until the animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        }

        super.computeScroll();
    }

}
