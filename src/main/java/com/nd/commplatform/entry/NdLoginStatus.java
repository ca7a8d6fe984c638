package com.nd.commplatform.entry;

/** Whether nobody, a guest or an account is logged in. */
public enum NdLoginStatus {
	NotLogin, GuestLogin, AccountLogin
}
