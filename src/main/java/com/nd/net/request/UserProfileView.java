package com.nd.net.request;

/** Download state changes: {@link RequestManager#STARTED}, {@link RequestManager#FINISHED}. */
public interface UserProfileView {
	void onStatusChanged(int id, int status);
}
