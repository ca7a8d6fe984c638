package com.nd.yuanweather.scenelib.customeview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The feed list that PullToRefreshTimeScrollListView creates on API level 5 to 8.
 */
class TimeScrollListViewApi5 extends TimeScrollListView {

    TimeScrollListViewApi5(PullToRefreshTimeScrollListView owner, Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
