/*
 * Asks for further pages as the user scrolls near the end of a list, and pauses image loading
 * while the list moves. onScroll keeps a small state machine. A request sets loadPending, and that
 * request counts as finished once loadMore has reported no more data or the item count has grown.
 * Finishing records the new count as the baseline and advances currentPage. Subclasses supply
 * loadMore.
 */
package com.nd.yuanweather.scenelib.customeview;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class EndlessScrollListener implements OnScrollListener {
    private int visibleThreshold = 0;

    private boolean hasMore;

    private int currentPage = -1;

    private int lastScrollCount = 0;

    private boolean loadPending = true;

    private int pageCount = 0;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // item count without headers and footers
        int itemCount = totalItemCount;
        if (view instanceof ListView) {
            ListView gv = (ListView) view;
            itemCount -= gv.getFooterViewsCount();
            itemCount -= gv.getHeaderViewsCount();
        }
        // A list holding only headers and footers has no data yet, so all state is left as it is.
        if (itemCount == 0) {
            return;
        }
        // A smaller count than the baseline means the data was replaced, so the page counter and
        // baseline are reset.
        if (itemCount < lastScrollCount) {
            currentPage = pageCount;
            lastScrollCount = itemCount;
            if (totalItemCount == 0) {
                loadPending = true;
            }
        }

        // On the first call loadPending is true, hasMore false and currentPage -1, so ten items
        // set currentPage to 0 and the baseline to 10.
        if (loadPending && (!hasMore || itemCount > lastScrollCount)) {
            loadPending = false;
            lastScrollCount = itemCount;
            currentPage++;
        }

        // With threshold 0, 20 items and 8 visible, this fires once firstVisibleItem reaches 12. A
        // list resting at the top never asks for more.
        if (!loadPending && (firstVisibleItem != 0) && (firstVisibleItem + visibleThreshold >= totalItemCount - visibleItemCount)) {
            hasMore = loadMore(currentPage + 1, itemCount);
            loadPending = true;
        }
    }

    /**
     * Called near the end of the list; while the result is true, the next
     * page waits until the item count has grown.
     */
    public abstract boolean loadMore(int page, int totalItemsCount);

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image work pauses during touch scroll and fling and resumes when the list comes to rest.
        if (scrollState == SCROLL_STATE_IDLE) {
            ImageLoader.getInstance().resume();
        } else if (scrollState == OnScrollListener.SCROLL_STATE_FLING || scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            ImageLoader.getInstance().pause();
        }
    }
}
