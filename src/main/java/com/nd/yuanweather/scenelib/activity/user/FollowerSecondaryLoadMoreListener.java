/*
 * Paging listener for the list under the activity's followingSwipe: on scroll it checks the
 * network, refuses while followingSwipe already shows refreshing, and needs a last item in
 * followingAdapter before it calls followerService.addFollowWithType with the page and the
 * activity's userId.
 */
package com.nd.yuanweather.scenelib.activity.user;

import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.scenelib.customeview.EndlessScrollListener;

class FollowerSecondaryLoadMoreListener extends EndlessScrollListener{

    final FollowerListActivity activity;

    FollowerSecondaryLoadMoreListener(FollowerListActivity followerListActivity){
        super();
        activity=followerListActivity;
    }

    @Override
    public boolean loadMore(int totalItemsCount, int page) {
        boolean flag = false;
        if (!HttpUtil.isNetworkAvailable(activity.activity))
            return flag;
        if (activity.followingSwipe.isRefreshing())
            return flag;
        // With no last item in firstAdapter, no page is requested and the indicator is not
        // turned on.
        if (activity.followingAdapter.getLastFollower() == null)
            return flag;
        // Set before the request so further scroll events stop at the isRefreshing check; the
        // service's boolean is returned unchanged.
        activity.followingSwipe.setRefreshing(true);
        flag = activity.followerService.addFollowWithType(page, activity.userId);
        return flag;
    }
}
