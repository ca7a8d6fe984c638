/*
 * Callback that reports a position as x and y plus a width and height.
 */
package com.nd.yuanweather.snsshare;

public interface SharePositionListener {
    void onPositionChanged(int x, int y, int width, int height);
}
