package com.nd.yuanweather.scenelib.customeview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The feed grid that PullToRefreshTimeScrollGridView creates on API level 9 (Gingerbread) and up.
 */
class TimeScrollGridViewApi9 extends TimeScrollGridView {

    TimeScrollGridViewApi9(PullToRefreshTimeScrollGridView owner, Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
