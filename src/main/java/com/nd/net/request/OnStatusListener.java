package com.nd.net.request;

/** Told on the main thread, before the reply, with the length of the reply of request {@code id}. */
public interface OnStatusListener {
	void onStatus(int id, int length);
}
