/*
 * Callback run when the user confirms a prompt, such as a download.
 */
package com.nd.yuanweather.activity;

public interface ActionCallback {
    public void onConfirm();
}
