/*
 * Holds one process-wide list of StatusListener objects, reached through INSTANCE, and passes each
 * status update to every listener in the order it was added. Adding a listener that is already
 * present does nothing, and every access locks the list.
 */
package com.nd.android.chat.message.dispatch;

import com.nd.android.chat.message.model.StatusListener;

import java.util.ArrayList;

public enum StatusBroadcaster {

	INSTANCE;

	private ArrayList<StatusListener> statusListeners = new ArrayList<StatusListener>();

	public void addStatusListener(StatusListener listener) {
		synchronized (statusListeners) {
			if (!statusListeners.contains(listener)) {
				statusListeners.add(listener);
			}
		}
	}

	public void removeStatusListener(StatusListener listener) {
		synchronized (statusListeners) {
			statusListeners.remove(listener);
		}
	}

	public void broadcastStatus(int code, String title, String description, String action) {
		synchronized (statusListeners) {
			for (StatusListener listener : statusListeners) {
				listener.onStatusChanged(code, title, description, action);
			}
		}
	}

}
