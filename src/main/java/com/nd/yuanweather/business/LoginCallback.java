/*
 * Reports a sign-in or sign-out outcome as AccountManager.successCode or failureCode.
 */
package com.nd.yuanweather.business;

public interface LoginCallback {
	void onLoginResult(int statusCode);
}
