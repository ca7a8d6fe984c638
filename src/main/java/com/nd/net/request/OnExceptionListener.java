package com.nd.net.request;

/** Told on the main thread when request {@code id} could not be sent or read ({@code code} is never 0). */
public interface OnExceptionListener {
	void onException(int id, int code, Exception e);
}
