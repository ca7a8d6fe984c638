/*
 * Holds the listeners of one request. RequestManager reads these package-private fields directly
 * and skips any that are null.
 */
package com.nd.net.request;

/** The listeners of one request. */
public class ResponseCallbacks {
	OnResponseListener response;
	OnFailureListener failure;
	OnExceptionListener exception;
	OnStatusListener status;
	OnUpdateProgressListener progress;
	ImageSaveController bytes;
	/**
	 * Gets the HTTP status of a download (200 or 206) before its bytes arrive.
	 */
	UserProfileView state;

	/**
	 * Each setter replaces the earlier listener of its kind; only one of each kind is kept.
	 */
	public void setOnResponseListener(OnResponseListener listener) {
		response = listener;
	}

	public void setOnFailureListener(OnFailureListener listener) {
		failure = listener;
	}

	public void setOnExceptionListener(OnExceptionListener listener) {
		exception = listener;
	}

	public void setOnStatusListener(OnStatusListener listener) {
		status = listener;
	}

	public void setOnUpdateProgressListener(OnUpdateProgressListener listener) {
		progress = listener;
	}

	public void setImageSaveController(ImageSaveController listener) {
		bytes = listener;
	}

	public void setUserProfileView(UserProfileView listener) {
		state = listener;
	}
}
