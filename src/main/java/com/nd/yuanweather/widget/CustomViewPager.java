/*
 * Keeps a logical page index equal to the adapter position modulo pageCount, and tells a
 * PageListener when a scroll starts and when one settles on a new position. The page-change
 * listener remembers the last selected position. On idle, it updates targetPage and currentPage
 * only if that position differs from targetPage. setCurrentItem sets both fields directly, so when
 * the pager settles on that item no change is reported.
 */
package com.nd.yuanweather.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class CustomViewPager extends ViewPager {
    PageListener listener;
    /**
     * Modulus for currentPage; e.g. adapter position 7 maps to page 1.
     */
    int pageCount = 3;
    int currentPage = 0;
    int targetPage = 0;
    /**
     * True from the first non-idle state until the next idle one.
     */
    boolean scrolling = false;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                this.position = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Last position from onPageSelected, read when the scroll state returns to idle.
            private int position;

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state != SCROLL_STATE_IDLE) {
                    scrolling = true;
                } else {
                    scrolling = false;
                }
                if (state == SCROLL_STATE_IDLE) {
                    if (targetPage != position) {
                        targetPage = position;
                        currentPage = position % pageCount;
                        if (listener != null) {
                            listener.onCurrentPageChanged(currentPage);
                        }
                    }
                } else {
                    // Runs for every non-idle state, so a swipe that goes from dragging to
                    // settling reports twice.
                    if (listener != null) {
                        listener.onPageScrollStarted();
                    }
                }
            }
        });
    }
    
    public void setPageListener(PageListener listener) {
        this.listener = listener;
    }

    @Override
    public void setCurrentItem(int item) {
        currentPage = item % pageCount;
        targetPage = item;
        // Drops the current page views before moving, and notifyDataSetChanged afterwards makes
        // the pager query the adapter again.
        removeAllViews();
        super.setCurrentItem(item);
        PagerAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public int getCurrentPage() {
        return currentPage;     
    }
}
