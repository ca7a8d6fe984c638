/*
 * Called by the comment adapter with the row index when a comment's bar is tapped.
 */
package com.nd.yuanweather.scenelib.adapter;

public interface OnCommentClickListener {
    /**
     * 评论单击事件
     */
    void onCommentClick(int position);
}
