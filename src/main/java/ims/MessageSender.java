/*
 * Builds outgoing protocol packets for heartbeats, logout, acknowledgements and group or presence
 * requests, and queues them on the shared SendMessagePool. Each method creates one OutgoingPacket
 * from a command code and an NDMessage, sets any label or priority, and adds it to the pool;
 * nothing is sent synchronously. Ack methods reuse the caller's received message as the packet's
 * message, while requests and heartbeats build a new, empty one. IMSdk.ackReceiveMessage chooses
 * among the ack methods by ackType.
 */
package ims;

import ims.bean.NDMessage;
import ims.bean.OutgoingPacket;
import ims.service.SendMessagePool;
import ims.utils.NetUtil;

/**
 * 发送
 * */
public class MessageSender {
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static MessageSender instance = null;
	/**
	 * Fetched once when the sender is built; every method queues onto this pool.
	 */
	private SendMessagePool messageQueue = SendMessagePool.getInstance();
	
	private MessageSender() {
		
	}
	
	public static MessageSender getInstance(){
		if(instance == null){
			instance = new MessageSender();
		}
		return instance;
	}
	
	/**
	 * 发送心跳包
	 */
	public void sendHeartbeat() {
		NDMessage ndmsg = new NDMessage();
		OutgoingPacket packet = new OutgoingPacket(66, ndmsg);
		packet.setLabel(NetUtil.generateId());
		packet.setPriorityHigh();
		
		messageQueue.addMessage(packet);
	}
	
	/**
	 * 发送注销
	 */
	public void sendLogout() {
		NDMessage ndmsg = new NDMessage();
		OutgoingPacket packet = new OutgoingPacket(17, ndmsg);
		
		messageQueue.addMessage(packet);
	}
	
	public void ackMessage(long personMessageId) {
		NDMessage ndmsg = new NDMessage();
		// Only the message id is filled in; the rest of the message stays at its defaults.
		ndmsg.msgId = personMessageId;
		OutgoingPacket packet = new OutgoingPacket(119, ndmsg);
		
		messageQueue.addMessage(packet);
	}
	
	public void sendPersonMsgAck(NDMessage ndMsg){
		OutgoingPacket packet = new OutgoingPacket(36869, ndMsg);
		messageQueue.addMessage(packet);
	}
	
	public void sendGroupMsgAck(NDMessage ndMsg){
		OutgoingPacket packet = new OutgoingPacket(30030, ndMsg);
		messageQueue.addMessage(packet);
	}
	
	public void sendGroupFeedback(NDMessage ndMsg) {
		OutgoingPacket packet = new OutgoingPacket(65281, ndMsg);
		messageQueue.addMessage(packet);
	}
	
	public void sendGroupSystemAck(NDMessage ndMsg) {
		OutgoingPacket packet = new OutgoingPacket(65089, ndMsg);
		messageQueue.addMessage(packet);
	}
	
	/**发送通用系统通知应答*/
	public void sendCommonNotifyAck(NDMessage ndMsg){
		OutgoingPacket packet = new OutgoingPacket(65105, ndMsg);
		messageQueue.addMessage(packet);
	}
	/**发送个人消息通知应答*/
	public void sendPersonNotifyAck(NDMessage ndMsg){
		OutgoingPacket packet = new OutgoingPacket(65091, ndMsg);
		messageQueue.addMessage(packet);
	}
	/**发送群消息通知应答*/
	public void sendGroupNotifyAck(NDMessage ndMsg){
		OutgoingPacket packet = new OutgoingPacket(65093, ndMsg);
		messageQueue.addMessage(packet);
	}
	public void sendSystemNotifyAck(NDMessage ndMsg){
		OutgoingPacket packet = new OutgoingPacket(65095, ndMsg);
		messageQueue.addMessage(packet);
	}
	public void sendReadAck(NDMessage ndMsg){
		OutgoingPacket packet = new OutgoingPacket(65143, ndMsg);
		messageQueue.addMessage(packet);
	}
	public void sendDeleteAck(NDMessage ndMsg){
		OutgoingPacket packet = new OutgoingPacket(65144, ndMsg);
		messageQueue.addMessage(packet);
	}
	
	public void sendPayload(String payLoad) {
		NDMessage ndmsg = new NDMessage();
		OutgoingPacket packet = new OutgoingPacket(67252, ndmsg);
		// The payload string is attached only as the packet label, and the message itself stays
		// empty.
		packet.setLabel(payLoad);
		messageQueue.addMessage(packet);
	}
	
    /**
     * 获取等待加入的群组列表
     */
	public void sendGroupListRequest(){
		NDMessage ndmsg = new NDMessage();
		OutgoingPacket packet = new OutgoingPacket(66040, ndmsg);
		packet.setPriorityHigh();
		// Group and presence requests go through addOnlineMessage rather than addMessage, and
		// carry high or upmost priority.
		messageQueue.addOnlineMessage(packet);
	}
	public void sendGroupInfoRequest(){
		NDMessage ndmsg = new NDMessage();
		OutgoingPacket packet = new OutgoingPacket(66041, ndmsg);
		packet.setPriorityHigh();
		messageQueue.addOnlineMessage(packet);
	}
	public void sendEnterRequest(){
		NDMessage ndmsg = new NDMessage();
		OutgoingPacket packet = new OutgoingPacket(66042, ndmsg);
		packet.setPriorityUpmost();
		messageQueue.addOnlineMessage(packet);
	}
	public void sendLeaveRequest(){
		NDMessage ndmsg = new NDMessage();
		OutgoingPacket packet = new OutgoingPacket(66039, ndmsg);
		packet.setPriorityUpmost();
		messageQueue.addOnlineMessage(packet);
	}
	public void sendOnlineStatusRequest(){
		NDMessage ndmsg = new NDMessage();
		// Online-status and presence requests share command 66037 and differ only in optType,
		// which is 1 here and 5 in sendPresenceRequest.
		ndmsg.optType = 1;
		ndmsg.iPara = 1;
		OutgoingPacket packet = new OutgoingPacket(66037, ndmsg);
		packet.setPriorityUpmost();
		messageQueue.addOnlineMessage(packet);
	}
	public void sendPresenceRequest(){
		NDMessage ndmsg = new NDMessage();
		ndmsg.optType = 5;
		ndmsg.iPara = 1;
		OutgoingPacket packet = new OutgoingPacket(66037, ndmsg);
		packet.setPriorityUpmost();
		messageQueue.addOnlineMessage(packet);
	}
}
