/*
 * Handles scroll state for both feeds: image loading is paused while flinging and resumed when
 * idle or dragging, and the back-to-top hint is hidden once the list comes to rest at the top.
 * When the owner's isHintEnabled is true, the activity's bottom menu is hidden during scrolling
 * and shown again when idle. loadMore, from EndlessScrollListener, asks the owner for the next
 * page through cancelLoadMoreTask unless a pull refresh is running.
 */
package com.nd.yuanweather.scenelib.fragment.list;

import android.view.View;
import android.widget.AbsListView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.customeview.EndlessScrollListener;

public class ListScrollListener extends EndlessScrollListener {

    final BaseSceneListFragment owner;
    /**
     * Looked up lazily from the activity; it can stay null when the activity has no such view, so
     * every use checks for null.
     */
    private View bottomView;

    protected ListScrollListener(BaseSceneListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        if (bottomView == null) {
            bottomView = owner.activity.findViewById(R.id.relativeLayout_menu_list);
        }
        switch (scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            if (owner.hintView.getVisibility() == View.VISIBLE && owner.listView.getFirstVisiblePosition() == 0) {
                owner.hintView.setVisibility(View.GONE);
            }
            owner.imageLoader.resume();
            if (owner.isHintEnabled()) {
                if (bottomView != null) {
                    bottomView.setVisibility(View.VISIBLE);
                }
            }
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            owner.imageLoader.resume();
            if (owner.isHintEnabled()) {
                if (bottomView != null) {
                    bottomView.setVisibility(View.GONE);
                }
            }
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
            owner.imageLoader.pause();
            if (owner.isHintEnabled()) {
                if (bottomView != null) {
                    bottomView.setVisibility(View.GONE);
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Returns false without loading while a pull refresh is showing, so a page is not requested
     * during a full reload; otherwise it starts a load-more task through the owner and returns
     * true.
     */
    @Override
    public boolean loadMore(int page, int totalItemsCount) {
        if (owner.refreshLayout.isRefreshing()) {
            return false;
        }
        owner.cancelLoadMoreTask();
        return true;
    }

}
