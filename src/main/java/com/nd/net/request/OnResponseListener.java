package com.nd.net.request;

/** Told on the main thread when the reply of request {@code id} is in its buffer ({@code length} bytes). */
public interface OnResponseListener {
	void onResponse(int id, int length);
}
