package com.nd.yuanweather.event;

/**
 * Result of a sync started for a caller: onComplete on success, onCancel otherwise.
 */
public interface SyncCallback {
	void onComplete();

	void onCancel();
}
