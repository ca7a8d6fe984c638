/*
 * Callback that receives the new and the previous scroll offsets together.
 */
package com.nd.yuanweather.scenelib.customeview;

public interface OnScrollPositionListener{
    public void onScrollPositionChanged(int left, int top, int oldLeft, int oldTop);
}
