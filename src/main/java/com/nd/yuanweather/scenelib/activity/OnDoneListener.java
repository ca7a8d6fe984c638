/*
 * Package-private callback with one no-argument method, onDone.
 */
package com.nd.yuanweather.scenelib.activity;

interface OnDoneListener {
    public void onDone();
}
