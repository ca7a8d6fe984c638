/*
 * Eagerly created singleton that holds the connection and network states and passes each change to
 * IMSdkEntry's commonNotify after logging it. isOnline is read by the heartbeat and ACK managers
 * and is true only when the connect state is 1.
 */
package ims.manager;

import ims.IMSdkEntry;
import ims.utils.ImLogger;

/**
 * 连接状态管理器
 * 负责管理和跟踪 IM 系统的连接状态
 */
public class ConnectionStateManager {
    
    private static ConnectionStateManager instance = new ConnectionStateManager();
    
    private int connectState;
    private int networkState;
    
    public static ConnectionStateManager getInstance() {
        return instance;
    }
	
    /**
     * 设置连接状态
     * @param state 新的连接状态（1 在线，6 登录中，0 离线）
     */
    public void setConnectState(int state) {
    	// 如果状态没有改变，则直接返回
        if (this.connectState == state) {
            // A repeated state is dropped before any logging or notifying. Because the field
            // starts at 0, an initial setConnectState(0) does nothing.
            return;
        }
        
        this.connectState = state;
        if (state == 1) {
        	ImLogger.verbose("IM", "setConnectState ONLINE");
        }
        else if (state == 6) {
        	ImLogger.verbose("IM", "setConnectState LOGINING");
        } 
        else if (state == 0){
        	ImLogger.verbose("IM", "setConnectState OFFLINE");
        }
        else {
        	ImLogger.verbose("IM", "setConnectState:" + state);
        }
        // 通知上层连接状态已改变
        IMSdkEntry.INSTANCE.commonNotify.setConnectState(state);
    }
    /**
     * 检查是否在线
     * @return true表示在线，false表示离线
     */
    public boolean isOnline() {
        return connectState == 1;
    }
    /**
     * 设置网络状态
     * @param state 新的网络状态
     */
    public void setNetworkState(int state) {
    	ImLogger.debug("IM", "setNetworkState:"+state);
        // Unlike the connect state, a network state equal to the current one is still stored and
        // notified again.
        this.networkState = state;
        // 通知上层网络状态已改变
        IMSdkEntry.INSTANCE.commonNotify.setNetworkState(state);
    }
    /**
     * 获取当前网络状态
     * @return 当前网络状态
     */
    public int getNetworkState() {
        return networkState;
    }
}
