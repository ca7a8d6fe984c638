/*
 * Receives loading-overlay changes: false once shown, true once hidden.
 */
package com.nd.yuanweather.activity;

public interface LoadingListener {
    public void onLoadingChanged(boolean finished);
}
