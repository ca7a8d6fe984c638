/*
 * Receives the raw platform code from uploadAvatar; a non-zero code also triggers an error toast.
 */
package com.nd.yuanweather.business;

public interface AvatarUploadCallback {
	void onUploadResult(int statusCode);
}
