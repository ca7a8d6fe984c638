package com.nd.yuanweather.scenelib.customeview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The feed list that PullToRefreshTimeScrollListView creates on API level 9 (Gingerbread) and up.
 */
class TimeScrollListViewApi9 extends TimeScrollListView {

    TimeScrollListViewApi9(PullToRefreshTimeScrollListView owner, Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
