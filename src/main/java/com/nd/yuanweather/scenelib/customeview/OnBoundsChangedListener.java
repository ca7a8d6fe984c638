/*
 * Callback that receives a view's bounds before they changed.
 */
package com.nd.yuanweather.scenelib.customeview;

public interface OnBoundsChangedListener {
    public void onBoundsChanged(int oldLeft, int oldTop,
            int oldRight, int oldBottom);
}
