/*
 * Static facade through which applications send messages, acknowledge received ones, start or stop
 * the session and read the server time. Sends and acks never transmit directly; they wrap the
 * message in an OutgoingPacket and queue it on the shared SendMessagePool, mostly through
 * MessageSender. loginIMS needs IMSdkEntry.INSTANCE.context to be set first.
 */
package ims;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import ims.bean.NDMessage;
import ims.bean.OutgoingPacket;
import ims.service.ReceiveMessageService;
import ims.service.SendMessagePool;
import ims.utils.ConnectionManager;
import ims.utils.NetUtil;

public class IMSdk {
	
	/**业务层需要回复SDK的消息，通过这个接口回复*/
	public static void ackReceiveMessage(NDMessage ndMsg) {
		// Each listed negative ackType picks a specific ack command. -6 and -8 send nothing, and
		// -10 sends a read ack and then stops.
		switch (ndMsg.ackType) {
		case -2:
			MessageSender.getInstance().sendGroupMsgAck(ndMsg);
			break;
		case -3:
			MessageSender.getInstance().sendGroupSystemAck(ndMsg);
			break;
		case -5:
			MessageSender.getInstance().sendCommonNotifyAck(ndMsg);
			break;
		case -4:
			MessageSender.getInstance().sendPersonNotifyAck(ndMsg);
			break;
		case -7:
			MessageSender.getInstance().sendGroupNotifyAck(ndMsg);
			break;
		case -9:
			MessageSender.getInstance().sendDeleteAck(ndMsg);
			break;
		case -10:
			MessageSender.getInstance().sendReadAck(ndMsg);
		case -6:
		case -8:
			//跳过
			break;
		default:{
				//没有设置回复消息类型，启用兼容方式处理
				if(TextUtils.isEmpty(ndMsg.groupId)){//个人消息
					MessageSender.getInstance().sendPersonMsgAck(ndMsg);
				}else{
					MessageSender.getInstance().sendGroupSystemAck(ndMsg);
				}
			}
		}
	}
	
	/**
	 * 通过SDK发送消息
	 */
	public static void sendMessage(NDMessage ndMsg) {
		OutgoingPacket packet = new OutgoingPacket(ndMsg.IMSCmd, ndMsg);
		packet.setSendFlag(ndMsg.wseq);
		if(ndMsg.isPriority){
			packet.setLabel(ndMsg.generateId);
			packet.setPriorityMiddle();
		}
		// For command 65025 a fresh generateId replaces the message's id and becomes the label,
		// even when the priority branch above already set one.
		switch(ndMsg.IMSCmd){
		case 65025:
			ndMsg.generateId = NetUtil.generateId();
			packet.setLabel(ndMsg.generateId);
			break;
		case 65064:
			ndMsg.iPara = 1;
			break;
		}
		
		SendMessagePool.getInstance().addMessage(packet);
	}
	
	/**获取sdk的全局消息序列号，一般情况下，无需调用此接口*/
	public static int getWseq(){
		return SeqGenerator.nextWseq();
	}
	
	/**计算当前服务器的时间*/
	public static long computeServertime(){
		return SessionState.getInstance().getServerTime();
	}
	
	public static void loginIMS(){
		Intent rcvIntent=new Intent(IMSdkEntry.INSTANCE.context,ReceiveMessageService.class);	
		Context ctx = IMSdkEntry.INSTANCE.context ;
		ctx.startService(rcvIntent);
		ConnectionManager.refreshSession();
	}
	
	public static void logoutIMS(){
		ConnectionManager.stopMessageSending();
	}
	
	public static void stopKeepAlive(){
          ConnectionManager.cancelKeepAlive();
	}
	/**
	 * 判断信息池中是否存在这种生成ID的信息
	 */
	public static boolean isExitMessagePoolById(String generateId){
		return ConnectionManager.hasPendingMessage(generateId);
	}
}
