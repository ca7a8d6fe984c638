/*
 * Receives the status updates that StatusBroadcaster sends.
 */
package com.nd.android.chat.message.model;

public interface StatusListener {

	public void onStatusChanged(int code, String title, String description, String action);

}
