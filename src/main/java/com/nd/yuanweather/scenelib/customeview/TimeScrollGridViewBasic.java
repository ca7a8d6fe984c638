package com.nd.yuanweather.scenelib.customeview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The feed grid that PullToRefreshTimeScrollGridView creates on API level below 5.
 */
class TimeScrollGridViewBasic extends TimeScrollGridView {

    TimeScrollGridViewBasic(PullToRefreshTimeScrollGridView owner, Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
