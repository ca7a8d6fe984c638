package com.nd.net.request;

/** Download progress of a file in percent. */
public interface OnUpdateProgressListener {
	void onUpdateProgress(int id, int percent);
}
