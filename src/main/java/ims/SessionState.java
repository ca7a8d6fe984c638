/*
 * Process-wide holder of connection and login flags, status, heartbeat time, retry count and the
 * last known server time. Apart from the eagerly built single instance, it is plain getters and
 * setters. The one derived value is getServerTime, which extrapolates the server clock from the
 * value stored by setWorkTime plus the local time elapsed since then. Fields stay false or zero
 * until set.
 */
package ims;

import ims.utils.ImLogger;

public class SessionState {
	private static SessionState instance = new SessionState();
	
	private boolean connected;
	private int status;
	private boolean loggedIn;
	private boolean paused;
	private boolean reconnecting;
	private boolean ready;
	private long heartbeatTime;
	private long workTime;
	private int retryCount;
	private long lastUpdateMillis;
	
	public SessionState() {		
		status = 0;
		connected = false;
		paused = false;
		reconnecting = false;
		ready = false;
		heartbeatTime = 0;
		workTime = 0;
		retryCount = 0;		
	}
	
	public static SessionState getInstance() {
		if(instance == null) {
			instance = new SessionState();
		}
		return instance;
	}
	
	public boolean isConnected() {
		return connected;
	}
	public void setConnected(boolean connected) {
		this.connected = connected;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public boolean isLoggedIn() {
		return loggedIn;
	}
	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}
	public long getHeartbeatTime() {
		return heartbeatTime;
	}
	public void setHeartbeatTime(long heartbeatTime) {
		this.heartbeatTime = heartbeatTime;
	}
	public boolean isPaused() {
		return paused;
	}
	public void setPaused(boolean paused) {
		this.paused = paused;
	}
	public boolean isReconnecting() {
		return reconnecting;
	}
	public void setReconnecting(boolean reconnecting) {
		this.reconnecting = reconnecting;
	}
	public boolean isReady() {
		return ready;
	}
	public void setReady(boolean ready) {
		this.ready = ready;
	}
	
	public long getWorkTime() {
		return workTime;
	}
	
	public void setWorkTime(long workTime) {
		this.workTime = workTime;
		// Stamping the local time here is what lets getServerTime add the elapsed seconds to
		// workTime.
		lastUpdateMillis = System.currentTimeMillis();
		ImLogger.debug( "IM", "setCwrokTime："+this.workTime);
	}
	public int getRetryCount() {
		return retryCount;
	}
	
	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}	
	
	public long getServerTime(){
		long returnTime = workTime;
		// With no server time stored yet, local epoch seconds are used and the stamp is reset, so
		// the elapsed term is about zero.
		if(workTime==0){
			returnTime = System.currentTimeMillis()/1000;
			lastUpdateMillis = System.currentTimeMillis();
		}
		// Example: a workTime of 1000 set 5500 ms ago returns 1000 + 5 = 1005, because the
		// division truncates partial seconds.
		return returnTime + (System.currentTimeMillis()-lastUpdateMillis)/1000;
	}
}
