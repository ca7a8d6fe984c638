/*
 * Callback pair marking when a page starts and finishes loading.
 */
package com.nd.yuanweather.scenelib.customeview;

public interface PageStateListener {
    void onPageLoading();
    void onPageLoaded();
}
