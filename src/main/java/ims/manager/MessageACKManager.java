/*
 * Tracks sent messages that await acknowledgement, keyed by sequence number, and reports each
 * outcome through IMSdkEntry's commonNotify.notifyMessageSendResult. AckMessage reports a
 * confirmed entry and removes it. processMessageWsqMap, which HeartbeatManager polls, fails every
 * entry when offline and times out the oldest entry when online. processMessagesOffLine fails all
 * entries whatever the connection state.
 */
package ims.manager;

import ims.IMSdkEntry;
import ims.bean.NDMessage;
import ims.utils.ImLogger;
import ims.utils.NetUtil;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 消息确认管理器
 * 负责管理已发送消息的ACK状态
 * 包含超时处理机制
 */
public class MessageACKManager {
    
    private static MessageACKManager instance = new MessageACKManager();

    /**
     * Created lazily as a synchronized LinkedHashMap, so the first entry in iteration is the
     * oldest one added. Adding an existing seq again replaces its message but keeps its original
     * position.
     */
    private Map<Integer, NDMessage> ackMessages;
    
    
    public static MessageACKManager getInstance() {
        return instance;
    }
    
    
    /**
     * 添加消息到ACK管理列表
     */
    public void addToAckMsgList(int seq, NDMessage msg) {
        if(ackMessages == null){
        	ackMessages = Collections.synchronizedMap(new LinkedHashMap<Integer, NDMessage>());
        }
        ackMessages.put(seq, msg);
    }
    
    /**
     * 确认消息发送结果
     */
    public void AckMessage(int wseq, long msgid, Class<?> key, boolean isSuccess) {
        if(ackMessages == null){
        	ackMessages = Collections.synchronizedMap(new LinkedHashMap<Integer, NDMessage>());
        }
    	// An ack for a seq that is no longer tracked, for example one that already timed out, is
    	// still reported, using a new NDMessage whose object field holds the class passed as key.
    	NDMessage ndMsg = ackMessages.get(Integer.valueOf(wseq));
    	if(ndMsg == null){
    		ndMsg = new NDMessage();  
    		ndMsg.object = key;
    	}
    	ndMsg.wseq = wseq;
    	ndMsg.isSuccess = isSuccess;
    	ndMsg.msgId = msgid;
    	IMSdkEntry.INSTANCE.commonNotify.notifyMessageSendResult(ndMsg);
    	// 从管理列表中移除
    	removePending(wseq);
    }
    
    /**
     * 处理消息ACK超时
     * @return true表示所有消息都已处理完毕
     */
    public boolean processMessageWsqMap() {
    	// 检查是否有消息还等待超时
    	boolean map =true;
    	if(ackMessages!=null&&ackMessages.size()>0){
    		Set<Entry<Integer, NDMessage>> entrys = ackMessages.entrySet();
        	synchronized(ackMessages){
        		Iterator<Entry<Integer, NDMessage>> iter = entrys.iterator();
        		//用是否在线判断
        		if(!ConnectionStateManager.getInstance().isOnline()){
        			while (iter.hasNext()) {
        				Entry<Integer, NDMessage> entry = iter.next();
        				NDMessage msg = entry.getValue(); 
        				ImLogger.error("IM","offline value\u3000send fail\u3000wseq: "+entry.getKey().intValue());
        	    		//通知发送失败
        	    		notifySendFailure(msg);
        	    		iter.remove();
        			}
        		}
        		else{
        			
        			// When online, only the oldest entry is examined per call, so later messages
        			// wait for further polls even if they have also expired.
        			if (iter.hasNext()) {
        				Entry<Integer, NDMessage> entry = iter.next();
        				int key = entry.getKey().intValue();
        				NDMessage msg = entry.getValue();  
        				if(msg == null){
        					iter.remove();
        				}
        				else{
        					// The send time is the prefix of the message's generateId, and the
        					// limit passed to isExpired is 61, compared with 20 for the heartbeat
        					// checks.
        					String sendTime = NetUtil.extractPrefix(msg.generateId);
        					if(NetUtil.isExpired(sendTime, 61)){
        						ImLogger.error("IM","value\u3000send failkey: "+key);
        						//如果超时则通知发送失败
        						notifySendFailure(msg);
        						iter.remove();
        					}
        				}
        			}
        		}
        	}
        	// True only if no messages remain tracked after this pass.
        	map=ackMessages.size()>0 ? false:true;
    	}
    	return map;
    }
    
    /**
     * 处理离线时的消息状态
     */
    public void processMessagesOffLine() {
        if(ackMessages != null){
        	Set<Entry<Integer, NDMessage>> entrys = ackMessages.entrySet();
        	synchronized(ackMessages){
        		Iterator<Entry<Integer, NDMessage>> iter = entrys.iterator();
        		while (iter.hasNext()) {
    				Entry<Integer, NDMessage> entry = iter.next();
    				NDMessage msg = entry.getValue(); 
    				ImLogger.error("IM","offline value\u3000send fail\u3000wseq: "+entry.getKey().intValue());
    	    		//通知发送失败
    	    		notifySendFailure(msg);
    	    		iter.remove();
    			}
        	}
        } 
    }
    
    /**
     * 通知消息发送失败
     */
    private void notifySendFailure(NDMessage msg) {
		msg.isSuccess = false;
		IMSdkEntry.INSTANCE.commonNotify.notifyMessageSendResult(msg);
	}
	
	/**
	 * 从管理列表中移除待确认消息
	 */
	private void removePending(int type) {
	    if (ackMessages != null) {
	        ackMessages.remove(Integer.valueOf(type));
	    }
	}
	
	/**
     * 是否仍在等待发送确认
     */
	public boolean contains(NDMessage ndMsg){
		if(ackMessages==null){
			return false;
		}else{
			// containsValue scans every entry and matches by NDMessage.equals.
			return ackMessages.containsValue(ndMsg);
		}
	}
}
