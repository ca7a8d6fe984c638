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
        if (activity.followerSwipe.isRefreshing())
            return flag;
        activity.followerSwipe.setRefreshing(true);
        // With no last item in secondAdapter, it reports success without requesting a page and
        // leaves the indicator on.
        if (activity.followerAdapter.getLastFollower() == null)
            return true;
        flag = activity.followerService.removeFollowWithType(page, activity.userId);
        return flag;
    }
}
