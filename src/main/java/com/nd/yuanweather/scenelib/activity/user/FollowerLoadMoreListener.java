package com.nd.yuanweather.scenelib.activity.user;

import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.scenelib.customeview.EndlessScrollListener;

/**
 * Loads further pages of the second list for activity.userId. secondRefreshLayout acts as the busy
 * flag.
 */
class FollowerLoadMoreListener extends EndlessScrollListener{

    final FollowerListActivity activity;
    FollowerLoadMoreListener(FollowerListActivity followerlistactivity){
        super();
        activity = followerlistactivity;
    }

    @Override
    public boolean loadMore(int totalItemsCount, int page) {
        boolean flag = false;
        if (!HttpUtil.isNetworkAvailable(activity.activity))
            return flag;
        if (activity.secondRefreshLayout.isRefreshing())
            return flag;
        activity.secondRefreshLayout.setRefreshing(true);
        // With no last item in secondAdapter, it reports success without requesting a page and
        // leaves the indicator on.
        if (activity.secondAdapter.getLastItem() == null)
            return true;
        flag = activity.followerPresenter.loadSecondList(page, activity.userId);
        return flag;
    }
}
