package com.nd.commplatform;

/**
 * Told when the user's info changes (code 0) or fails to change.
 */
public interface NdMiscCallbackListener$OnUserInfoChangeListener {
	void onUserInfoChanged(int code);
}
