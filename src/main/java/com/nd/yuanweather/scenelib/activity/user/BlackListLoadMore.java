/*
 * Paging listener for the blacklist: when the list scrolls near its end it asks the activity's
 * blackListService for that page, and it uses the activity's swipe-refresh indicator as a busy
 * flag so only one request runs at a time.
 */
package com.nd.yuanweather.scenelib.activity.user;

import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.scenelib.customeview.EndlessScrollListener;

class BlackListLoadMore extends EndlessScrollListener{

    final BlackListActivity activity;
    BlackListLoadMore(BlackListActivity blackListActivity){
        super();
        activity=blackListActivity;
    }

    @Override
    public boolean loadMore(int totalItemsCount, int page) {
        boolean flag = false;
        if (!HttpUtil.isNetworkAvailable(activity.activity))
            return flag;
        if (activity.swipeRefresh.isRefreshing())
            return flag;
        // Turned on before the request so a second scroll event stops at the isRefreshing check;
        // turned off again below when no request started, because nothing else would clear it.
        activity.swipeRefresh.setRefreshing(true);
        flag = activity.blackListService.loadBlacklistPage(page);
        if (!flag)
            activity.swipeRefresh.setRefreshing(false);
        return flag;
    }
}
