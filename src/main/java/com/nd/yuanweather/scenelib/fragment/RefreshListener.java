/*
 * Single-method callback interface with a no-argument onRefresh notification.
 */
package com.nd.yuanweather.scenelib.fragment;

public interface RefreshListener {
    public void onRefresh();
}
