/*
 * Process-wide singleton that holds the chat connection and network states and broadcasts changes
 * to ConnectionNotifier's listeners. setConnectState notifies only when the value differs.
 * setNetworkState notifies on every call, even when the value repeats. isNetworkConnected treats
 * any network state other than 0 as connected.
 */
package com.common.chat;

import android.util.Log;

/**
 * 连接状态管理中心
 */
public class ConnectionManager extends ConnectionNotifier{

	private static ConnectionManager instance = new ConnectionManager();
	
	/**
	 * Starts at 0, so an initial setConnectState(0) notifies no one.
	 */
	private int connectState;//--连接状态
	private int networkState;//--网络连接状态
	private int extra;//--附加信息
	
	public static ConnectionManager getInstance(){
		return instance;
	}
	
	/**
	 * 设置连接状态
	 * @param state 1 在线, 6 登录中, 0 离线
	 */
	public void setConnectState(int state){
		
		// Repeats are filtered: setting 1 twice logs and notifies once.
		if(connectState != state){
			connectState = state;
			if(state == 1){
				Log.v("chat", "setConnectState ONLINE");
			}else if(state == 6){
				Log.v("chat", "setConnectState LOGINING");
			}else if(state == 0){
				Log.v("chat", "setConnectState OFFLINE");
			}else{
				Log.v("chat", "setConnectState:" + state);
			}
			notifyConnectStateChanged(state);
		}
	}
	
	/**
	 * 获得连接状态
	 */
	public int getConnectState(){
		return connectState;
	}
	
	/**
	 * 设置附加信息
	 */
	public void setExtra(int extra){
		this.extra = extra;
	}
	
	/**
	 * 当前是否为在线状态
	 */
	public boolean isOnline(){
		return connectState == 1;
	}

	/**
	 * 连接网络状态变化处理
	 * @param state 网络状态
	 */
	public void setNetworkState(int state) {
		Log.d("chat", "setNetworkState:" + state);
		this.networkState = state;
		notifyNetworkStateChanged(networkState);
	}
	
	/**
	 * 当前网络是否可用
	 */
	public boolean isNetworkConnected(){
		return networkState != 0;
	}
}
