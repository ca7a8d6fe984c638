/*
 * Empties the manager's request keys, under the list's lock, when the network state reports 0.
 * Connect-state changes are ignored.
 */
package com.nd.android.chat.message;

import com.common.chat.ConnectionListener;

class ClearListener implements ConnectionListener
{
	final HttpRequestManager manager;

	ClearListener(HttpRequestManager pl)
	{
		manager = pl;
	}

	@Override
	public void onNetworkStateChanged(int state)
	{
		int disconnected = 0;
		if (state == disconnected)
		{
			synchronized (manager.requestKeys)
			{
				manager.requestKeys.clear();
			}
		}

	}

	@Override
	public void onConnectStateChanged(int state)
	{
	}
}
