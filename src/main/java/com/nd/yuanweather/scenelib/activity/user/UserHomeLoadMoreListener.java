/*
 * Paging listener that forwards scroll-triggered loads to the fragment's loadMore.
 */
package com.nd.yuanweather.scenelib.activity.user;

import com.nd.yuanweather.scenelib.customeview.EndlessScrollListener;

class UserHomeLoadMoreListener extends EndlessScrollListener {

    final UserHomeFragment fragment;
    boolean forceRefresh;

    UserHomeLoadMoreListener(UserHomeFragment userHomeFragment) {
        super();
        fragment = userHomeFragment;
    }

    @Override
    public boolean loadMore(int totalItemsCount, int page) {
        // With forceRefresh set it returns true without calling the fragment, so no page is
        // requested.
        return forceRefresh ? true : fragment.loadMore();
    }
}
