package com.nd.yuanweather.scenelib.customeview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The feed grid that PullToRefreshTimeScrollGridView creates on API level 5 to 8.
 */
class TimeScrollGridViewApi5 extends TimeScrollGridView {

    TimeScrollGridViewApi5(PullToRefreshTimeScrollGridView owner, Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
