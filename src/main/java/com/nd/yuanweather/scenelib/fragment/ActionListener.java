/*
 * Single-method callback interface whose implementers receive a no-argument onAction notification.
 */
package com.nd.yuanweather.scenelib.fragment;

public interface ActionListener {
    public void onAction();
}
