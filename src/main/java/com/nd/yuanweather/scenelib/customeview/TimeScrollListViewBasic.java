package com.nd.yuanweather.scenelib.customeview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The feed list that PullToRefreshTimeScrollListView creates on API level below 5.
 */
class TimeScrollListViewBasic extends TimeScrollListView {

    TimeScrollListViewBasic(PullToRefreshTimeScrollListView owner, Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
