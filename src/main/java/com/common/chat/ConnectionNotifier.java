/*
 * Listener registry behind ConnectionManager. addListener ignores duplicates. Each notify method
 * iterates over a copy while holding the list's lock, so a listener may remove itself during a
 * callback. Another thread's add or remove waits until the notification finishes.
 */
package com.common.chat;

import java.util.ArrayList;

public abstract class ConnectionNotifier {

	private ArrayList<ConnectionListener> listeners = new ArrayList<ConnectionListener>();
	
	public void addListener(ConnectionListener listener){
		synchronized(listeners){
			if(!listeners.contains(listener)){
				listeners.add(listener);
			}
		}
	}
	
	public void removeListener(ConnectionListener listener){
		synchronized(listeners){
			listeners.remove(listener);
		}
	}
	
	protected void notifyConnectStateChanged(int state){
		synchronized(listeners){
			for(ConnectionListener listener : new ArrayList<ConnectionListener>(listeners)){
				listener.onConnectStateChanged(state);
			}
		}
	}
	
	protected void notifyNetworkStateChanged(int state){
		synchronized(listeners){
			for(ConnectionListener listener : new ArrayList<ConnectionListener>(listeners)){
				listener.onNetworkStateChanged(state);
			}
		}
	}
}
