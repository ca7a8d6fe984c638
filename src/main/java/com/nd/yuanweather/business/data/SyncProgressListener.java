/*
 * Receives sync progress as a step out of a total, with a message.
 */
package com.nd.yuanweather.business.data;

public interface SyncProgressListener {
	void onProgress(int step,int total,String msg);
}
