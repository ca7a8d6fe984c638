/*
 * Keeps pending timed checks keyed by type 1, 2 or 3 and examines them when processPending is
 * polled. Each check parses a send time from its stored code and passes it to NetUtil.isExpired
 * with a limit of 20. An expired type 1 check resets the connection and marks the session logged
 * out, an expired type 2 check resends through MessageSender, and an expired type 3 check is
 * simply dropped. Going offline discards every pending check.
 */
package ims.manager;

import ims.MessageSender;
import ims.SessionState;
import ims.utils.ConnectionManager;
import ims.utils.ImLogger;
import ims.utils.NetUtil;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

public class HeartbeatManager {
    
    private static HeartbeatManager instance = new HeartbeatManager();
    /**
     * Created lazily as a synchronized TreeMap, so iteration runs in ascending type order and only
     * one code is kept per type; a second addPending for the same type replaces the first code.
     */
    private Map<Integer, String>  pendingChecks;
    
    
    public static HeartbeatManager getInstance() {
        return instance;
    }
    
    
    
    /**
     * 添加计时器检查
     */
    public void addPending(int type,String code) {
        if(pendingChecks == null){
        	pendingChecks = Collections.synchronizedMap(new TreeMap<Integer, String>());
        }
        pendingChecks.put(Integer.valueOf(type),code);
    }
    

    /**
     * 处理所有待定任务
     * @return true表示所有任务都已处理完毕
     */
    public boolean processPending() {
        // The && short-circuits, so ACK timeouts are checked here only when no heartbeat checks
        // remain, although handleHeartbeatTimeout may check them itself.
        return checkHeartbeats() && MessageACKManager.getInstance().processMessageWsqMap();
    }
	
    /**
     * 检查心跳
     */
	private boolean checkHeartbeats() {
    	// 检查是否有超时的心跳
    	boolean map =true;
    	if(pendingChecks!=null&&pendingChecks.size()>0){
    		Set<Entry<Integer, String>> entrys = pendingChecks.entrySet();
        	// Iterating a synchronized map requires holding its lock. The calls made inside this
        	// block, including the nested processPending, take the same monitor again, which Java
        	// allows for the thread that already holds it.
        	synchronized(pendingChecks){
        		Iterator<Entry<Integer, String>> iter = entrys.iterator();
        		if (ConnectionStateManager.getInstance().isOnline()) {
        			if(iter.hasNext()){
						Entry<Integer, String> entry = iter.next();
        				int key = entry.getKey().intValue();
        				String code = entry.getValue();  
        			switch(key){
        			
        			// 心跳检查
        			case 1:
        				// If the session is still logged in and the check has not expired, the
        				// second entry is examined instead. An expired check resets the connection
        				// and logs the session out, and a check found while logged out is simply
        				// removed.
        				if(SessionState.getInstance().isLoggedIn()){
        					String sendTime = NetUtil.extractPrefix(code);
        					if(!NetUtil.isExpired(sendTime, 20)){
        						return handleHeartbeatTimeout();
        					}
        					//心跳超时，重置连接
        					ConnectionManager.resetConnection();
        					iter.remove();
        					SessionState.getInstance().setLoggedIn(false);
        					ImLogger.error("IM", "cheak heatbeat 17 timeout");
        				}else{
        					iter.remove();
        					ImLogger.verbose("IM", "receive heatbeat 17");
        				}
        				//检查后续待处理信息
        				processPending();
        				return false;
        			// 获取工作时间检查
        			case 2:
        				//重试超过5次则放弃
        				if(SessionState.getInstance().getRetryCount()>5){
        					ImLogger.error("IM", "get cworkTime fail");
        					SessionState.getInstance().setWorkTime(0L);
        					SessionState.getInstance().setRetryCount(0);
        					iter.remove();
        					boolean hasMoreHeartbeat = handleHeartbeatTimeout();
        					return hasMoreHeartbeat;
        				}
        				String sendTime = NetUtil.extractPrefix(code);   
        				if(NetUtil.isExpired(sendTime, 20)){
        					//超时则重新发送获取工作时间的命令
        					MessageSender.getInstance().sendHeartbeat();
        					ImLogger.error("IM", "checkmsg send getCworkTime cmd");
        					iter.remove();
        					processPending();
        					return false;
        				}
        				return handleHeartbeatTimeout();
        			case 3:
        				String stime = NetUtil.extractPrefix(code);
        				if(NetUtil.isExpired(stime, 20)){
        					iter.remove();
        					//检查后续待处理信息
        					processPending();
        					return false;
        				}
        				return handleHeartbeatTimeout();
        			default:
        				break;
        			}
        		}
        			
        	 }else{
        		// When offline, no check is run and all entries are discarded, so the method
        		// returns true.
        		pendingChecks.clear();
        	}
        	}
        	map = pendingChecks.size()>0 ? false : true;
        }
		return map;
    }
	
	/**
	 * Always returns false. It skips the first entry and applies the checkHeartbeats rules to the
	 * second, without the retry limit and without polling again. ACK timeouts are processed only
	 * when there is no second entry, because an unknown second key sets checkAcks to isEmpty,
	 * which is false whenever a first entry exists.
	 */
	private boolean handleHeartbeatTimeout() {
		boolean checkAcks = true;
		boolean isEmpty = false;
		Set<Entry<Integer, String>> entrys = pendingChecks.entrySet();
		synchronized (pendingChecks) {
			Iterator<Entry<Integer, String>> iter = entrys.iterator();
			// 跳过第一项，再检查第二项
			if (iter.hasNext()) {
				iter.next();
				isEmpty = false;
			} else {
				isEmpty = true;
			}
			if (iter.hasNext()) {
				Entry<Integer, String> entry = iter.next();
				int key = entry.getKey();
				String code = entry.getValue();
				switch (key) {

				case 1:
					if (SessionState.getInstance().isLoggedIn()) {
						String sendTime = NetUtil.extractPrefix(code);
						if (NetUtil.isExpired(sendTime, 20)) {
							// 心跳超时，重置连接
							ConnectionManager.resetConnection();
							iter.remove();
							SessionState.getInstance().setLoggedIn(false);
							ImLogger.error("IM", "cheak heatbeat 17 timeout");
						}
					} else {
						iter.remove();
						ImLogger.verbose("IM", "receive heatbeat 17");
					}
					return false;

				case 2:
					String sendTime = NetUtil.extractPrefix(code);
					if (NetUtil.isExpired(sendTime, 20)) {
						// 超时则重新发送获取工作时间的命令
						MessageSender.getInstance().sendHeartbeat();
						iter.remove();
					}
					return false;
				
				case 3:
					String stime = NetUtil.extractPrefix(code);
					if (NetUtil.isExpired(stime, 20)) {
						iter.remove();
					}
					return false;

				default:
					checkAcks = isEmpty;
					break;
				}
			}
		}
		if (checkAcks) {
			// 检查消息ACK超时
			MessageACKManager.getInstance().processMessageWsqMap();
		}
		return false;
	}
	
	/**
	 * Does nothing if addPending has not yet created the map.
	 */
	private void removePending(int type) {
	    if (pendingChecks != null) {
	        pendingChecks.remove(Integer.valueOf(type));
	    }
	}
	
	public void removeHeartbeat17() {
		removePending(1);
	}
	
	public void removeWorkTimeCheck() {
		removePending(2);
	}
	
}
