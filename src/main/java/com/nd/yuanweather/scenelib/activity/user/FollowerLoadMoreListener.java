/*
 * Paging listener for the list under the activity's followerSwipe: on scroll it checks the
 * network, refuses while followerSwipe already shows refreshing, and needs a last item in
 * followerAdapter before it asks followerService for the page with the activity's userId.
 */
package com.nd.yuanweather.scenelib.activity.user;

import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.scenelib.customeview.EndlessScrollListener;

class FollowerLoadMoreListener extends EndlessScrollListener{

    final FollowerListActivity activity;
    FollowerLoadMoreListener(FollowerListActivity followerListActivity){
        super();
        activity = followerListActivity;
    }

    @Override
    public boolean loadMore(int totalItemsCount, int page) {
        boolean flag = false;
        if (!HttpUtil.isNetworkAvailable(activity.activity))
            return flag;
        if (activity.followerSwipe.isRefreshing())
            return flag;
        // With no last item in secondAdapter, no page is requested and the indicator is not
        // turned on.
        if (activity.followerAdapter.getLastFollower() == null)
            return flag;
        // Set before the request so later scroll events stop at the isRefreshing check; the
        // service's boolean is returned unchanged as the result.
        activity.followerSwipe.setRefreshing(true);
        flag = activity.followerService.removeFollowWithType(page, activity.userId);
        return flag;
    }
}
