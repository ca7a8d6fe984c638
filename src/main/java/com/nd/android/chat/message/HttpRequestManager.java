/*
 * Tracks in-flight requests as string keys and runs request work on a pool of ten threads. A key
 * is the object's string form joined with an identifier. Every check or change takes the lock on
 * the key list, which is shared with the connection listener. That listener clears the whole list
 * when the network state reports 0, so tracked requests are forgotten.
 */
package com.nd.android.chat.message;

import android.util.Log;

import com.common.chat.ConnectionListener;
import com.common.chat.ConnectionManager;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum HttpRequestManager
{
	INSTANCE;

	private HttpRequestManager()
	{
		// Runs after the field initializers, so the listener already exists when it is registered.
		ConnectionManager.getInstance().addListener(clearListener);
	}

	private ExecutorService executor = Executors.newFixedThreadPool(10);

	/**
	 * 请是请求key
	 */
	ArrayList<String> requestKeys = new ArrayList<String>();

	private ConnectionListener clearListener = new ClearListener(this);

	public boolean isRequesting(Object object, String identifier)
	{
		// Plain string concatenation, so object 42 with identifier "a" gives "42a", and a null
		// object gives "null" followed by the identifier.
		String key = object + identifier;
		synchronized (requestKeys)
		{
			return requestKeys.contains(key);
		}
	}

	public void addRequest(Object object, String identifier)
	{
		String key = object + identifier;
		synchronized (requestKeys)
		{
			// A key already present is not added again, so each key is stored at most once.
			if (!requestKeys.contains(key))
			{
				Log.d("public", "ChatHttpRequestlManager put:" + key);
				requestKeys.add(key);
			}
		}
	}

	public void removeRequest(Object object, String identifier)
	{
		String key = object + identifier;
		synchronized (requestKeys)
		{

			Log.d("public", "ChatHttpRequestlManager remove:" + key);

			requestKeys.remove(key);
		}
	}

	public void execute(Runnable runnable)
	{
		executor.execute(runnable);
	}
}
