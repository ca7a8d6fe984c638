/*
 * Wraps an NDMessage with a command code and a priority, and encodes that message as a packet body
 * for the command. compareTo orders packets so that higher priorities come first. buildBody reads
 * only the message fields the chosen command needs and hands them to PacketBuilder,
 * MessagePacketBuilder or the StatusPacketBuilder singleton. The label and send flag are only
 * stored here for the caller.
 */
package ims.bean;

import android.text.TextUtils;

import ims.cmd.PersonCmd;
import ims.utils.MessagePacketBuilder;
import ims.utils.PacketBuilder;
import ims.utils.StatusPacketBuilder;

public class OutgoingPacket implements Comparable {
	/**
	 * buildBody reads its fields for most commands, so it must be non-null before buildBody is
	 * called with one of those codes.
	 */
	public NDMessage message;
	private int cmd = 0;
	private MsgPriority priority; 
	private String label;
	private int sendFlag;
	public OutgoingPacket(int aCmd, NDMessage dm) {
		cmd = aCmd;
		message = dm;
		// Every packet starts at NORMAL; the setters below can only move it to MIDDLE, HIGH or
		// UPMOST, and none sets it back to NORMAL.
		priority = MsgPriority.NORMAL;
	}

	public int getCmd() {
		return cmd;
	}

	/**
	 * Accepts any Object but casts it, so comparing against something that is not an
	 * OutgoingPacket throws ClassCastException.
	 */
	public int compareTo(Object dm)
	{
	    return comparePriority((OutgoingPacket)dm);
	}
	public int comparePriority(OutgoingPacket dm)
	{
	    // Subtracts this ordinal from the other's, which reverses the enum order: this HIGH (2)
	    // against NORMAL (0) gives 0 - 2 = -2, so the higher priority sorts first. The result
	    // depends on the declaration order of MsgPriority.
	    return dm.getPriority().ordinal() - getPriority().ordinal();
	}
	public MsgPriority getPriority(){
		return priority;
	}
	
	public void setPriorityMiddle(){
			priority=MsgPriority.MIDDLE;
	}

	public void setPriorityHigh() {
		priority=MsgPriority.HIGH;
	}

	public void setPriorityUpmost() {
		priority=MsgPriority.UPMOST;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getSendFlag() {
		return sendFlag;
	}

	public void setSendFlag(int sendFlag) {
		this.sendFlag = sendFlag;
	}
	
	
	/**
	 * Chooses the encoder from cmd in two switches. Each matched case in the first returns at
	 * once, and an unmatched cmd falls through to the second. If neither switch matches, the
	 * method returns null, so callers must handle a null body.
	 */
	public byte[] buildBody() {
		// Stays 0 except in case 65088, where a positive duration sets it to 1.
		int flag = 0;
		
		switch(cmd) {
	        case PersonCmd.SELF_AVATAR_CHANGED:
	            return PacketBuilder.buildIdPair(message.optType, message.iPara);
	        case PersonCmd.NORMAL_MESSAGE:
	            return PacketBuilder.buildChatMessageTo(0, message.uidTo, message.wseq, message.oriMessage);
	        case PersonCmd.FILE_MESSAGE: 
		        // A positive duration selects type 3 and any other value selects 2; for example,
		        // duration 5 sends type 3 with "5", and duration 0 sends type 2 with "0".
		        int msgType = message.duration > 0 ? 3 : 2;
		        return PacketBuilder.buildFileTransfer(message.uidTo, message.fileName, message.totalSize, message.fKey, message.fileOwner, String.valueOf(message.duration), msgType, message.wseq);
		        
	        case PersonCmd.GET_LOGIN_POINT:
                return PacketBuilder.buildTimeSync(message.uidTo);
	        case PersonCmd.SUB_LOGIN_STATE:
	            return PacketBuilder.buildPresenceQuery(message.uidTo);
	        
	        case 36877:
	            return PacketBuilder.buildUpdateStatus(message.uidFrom, message.multiId, message.msgId);
	        case 66:
	            return PacketBuilder.buildInfoRequest();
	        case 36869:
	            return PacketBuilder.buildStatusPush(message.uidFrom, message.multiId, message.msgId);
	        case 30030:
	            return PacketBuilder.buildPing(message.msgId);
	        
	        case 30010:
	            return PacketBuilder.buildTextRequest(message.oriMessage);
	            
	        case 9:
	            return PacketBuilder.buildSessionRequest();


 	        case 30001:
	            return PacketBuilder.buildLogout(message.msgId);

	        case 17:
	            return PacketBuilder.buildHeartbeat();
	            
	        case 119:
	            return PacketBuilder.buildAck(message.msgId);
	            
	        
		}
		
		switch(cmd) {
		case 65025:
			return MessagePacketBuilder.buildCommandOne(message.groupId, message.groupType);
		case 65281:
			return MessagePacketBuilder.buildSimpleCommand(message.groupId, message.groupType);
		case 65026:
			return MessagePacketBuilder.buildCommandTwo(message.groupId, message.groupType);
		case 65027:
			return MessagePacketBuilder.buildTimedCommand(message.groupId, message.groupType, message.iPara, message.msgId);
		case 65056:
			return MessagePacketBuilder.buildTargetedCommand(message.groupId, message.groupType, message.oriMessage, message.wseq);
		case 65057:
			return MessagePacketBuilder.buildCommandThree(message.groupId, message.groupType);
		case 65058:
			return MessagePacketBuilder.buildCommandFour(message.groupId, message.groupType);
		case 65060:
			return MessagePacketBuilder.buildTargetedCommandDefault(message.groupId, message.groupType, message.oriMessage);
		case 65061:
			// The message's object must hold a long[] here, or the cast throws ClassCastException.
			long[] temp= (long[])message.object;
			return MessagePacketBuilder.buildListCommand(message.groupId, message.groupType, temp,message.oriMessage,message.wseq);
		case 65062:
			return MessagePacketBuilder.buildSignedText(message.groupId, message.groupType,message.uidTo,  message.optType, message.iPara,message.oriMessage);
		case 65063:
			return MessagePacketBuilder.buildEventNotify(message.groupId, message.groupType,message.uidTo, message.wseq);
		case 65064:
			return MessagePacketBuilder.buildBatchNotify(message.groupId, message.groupType, message.iPara, message.optType,message.iPara,message.uidTo);	
		case 65088:
			// With duration 12 this gives flag 1, type 3 and duration "12". With duration 0 it
			// gives flag 0 and duration "0", with type 2 if fileName is non-empty and type 3 if it
			// is null or empty.
			int msgType;
			String duration="0";
			if(message.duration>0)
				{
				flag=1;
				msgType = 3;
				duration = String.valueOf(message.duration);
				}
	        else{
	        	if(!TextUtils.isEmpty(message.fileName)){
	                msgType = 2; 
	                 }
	        	else 
	        		msgType = 3;
	        	}	
			return MessagePacketBuilder.buildExtendedCommand(message.groupId, message.groupType, flag, message.wseq, message.oriMessage, message.fileName, message.totalSize, message.fKey, message.fileOwner, msgType, duration);
			
		case 65089:
			return MessagePacketBuilder.buildValueCommand(message.groupId, message.groupType, message.msgId);
		case 65091:
			return MessagePacketBuilder.buildValueCommandB(message.groupId, message.groupType, message.msgId);
		case 65093:
			return MessagePacketBuilder.buildValueCommandC(message.groupId, message.groupType, message.msgId);
		case 65095:
			return MessagePacketBuilder.buildValueCommandD(message.groupId, message.groupType, message.msgId);
		case 65105:
			return MessagePacketBuilder.buildRangeCommand(message.groupId, message.groupType, message.uidFrom, message.multiId, message.msgId);
		case 65137:
			// The status cases call the StatusPacketBuilder singleton instead of static methods,
			// and the last two also pass cmd itself.
			return StatusPacketBuilder.getInstance().buildStatusQuery(message.groupId, message.groupType);
		case 65138:
			return StatusPacketBuilder.getInstance().buildStatusUpdate(message.groupId, message.groupType);
		case 65139:
			return StatusPacketBuilder.getInstance().buildStatusSync(message.groupId, message.groupType);
		case 65140:
			return StatusPacketBuilder.getInstance().buildStatusReport(message.groupId, message.groupType);
		case 65141:
			return StatusPacketBuilder.getInstance().buildStatusTimed(message.groupId, message.groupType, message.iPara, message.msgId);
		case 65142:
			return StatusPacketBuilder.getInstance().buildStatusNamed(message.groupId, message.groupType, message.oriMessage,message.wseq);
		case 65143:
			return StatusPacketBuilder.getInstance().buildCodedStatus(cmd, message.groupId, message.groupType, message.msgId);
		case 65144:
			return StatusPacketBuilder.getInstance().buildCodedStatusB(cmd, message.groupId, message.groupType, message.msgId);
		}
		return null;
    }
}
