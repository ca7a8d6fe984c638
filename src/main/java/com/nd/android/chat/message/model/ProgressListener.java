/*
 * Receives progress updates, completion with a URL, or an error with a message and a code.
 */
package com.nd.android.chat.message.model;

public interface ProgressListener {

	public void onUpdate(long current, long total);

	public void onComplete(String url);

	public void onError(String errMsg, int errCode);

}
