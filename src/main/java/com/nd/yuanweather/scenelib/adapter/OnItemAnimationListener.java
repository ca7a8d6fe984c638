/*
 * The adapter calls it with the row view and index once a comment row's animation ends.
 */
package com.nd.yuanweather.scenelib.adapter;

import android.view.View;

public interface OnItemAnimationListener {
    /**
     * 条目展开状态变化或动画结束
     */
    void onItemAnimationEnd(View convertView, int position);
}
