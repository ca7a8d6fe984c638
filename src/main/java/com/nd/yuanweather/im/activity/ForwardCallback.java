/*
 * Receives either the loaded list of user ids for the forward list or the error that stopped
 * loading.
 */
package com.nd.yuanweather.im.activity;

import java.util.List;

public interface ForwardCallback {

	public static final Long ID_NONE = -1L;
	public static final Long ID_ALL = -2L;

	public void onUsersLoaded(List<Long> uids);

	public void onError(Throwable e);
}
