package com.nd.net.request;

/** The HTTP status a download was answered with, before its bytes come. */
public interface UserProfileView {
	void onStatusChanged(int id, int status);
}
