/*
 * Callback that ConnectionManager fires, through ConnectionNotifier, when the connect or network
 * state is set.
 */
package com.common.chat;

public interface ConnectionListener {
	
	public void onConnectStateChanged(int state);

	public void onNetworkStateChanged(int state);
}
