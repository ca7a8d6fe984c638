package com.nd.net.request;

/** Told on the main thread when the server answered request {@code id} with HTTP status {@code status}. */
public interface OnFailureListener {
	void onFailure(int id, int status);
}
