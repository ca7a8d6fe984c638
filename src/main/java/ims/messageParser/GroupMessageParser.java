/*
 * Decodes group-chat command packets and hands their contents to the SDK's group notifiers, to
 * MessageSender and to the ACK manager. parseMessage switches on the command code. Each handler
 * points the shared ParseCmdUtil cursor at the packet body with setSrc and then reads fields
 * strictly in wire order, so the order of get calls is the packet layout. Batch handlers read a
 * group id, group type and entry count, then for each entry a fixed header and an extLength-byte
 * payload. dispatchMessageContent decodes that payload with the getChild readers, and the outer
 * cursor then skips past it. All parsing goes through the one instance returned by getInstance, so
 * every handler shares its cursor state.
 */
package ims.messageParser;

import android.os.Bundle;

import ims.IMSdkEntry;
import ims.MessageSender;
import ims.bean.MsgData;
import ims.bean.NDMessage;
import ims.cmd.GroupCmd;
import ims.manager.MessageACKManager;
import ims.outInterface.IMessageParserInterface;
import ims.utils.ImLogger;
import ims.utils.NetUtil;
import ims.utils.ParseCmdUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupMessageParser implements IMessageParserInterface
{
	/**
	 * Cursor over the current packet body. Every handler that reads the body calls setSrc first,
	 * so positions from an earlier packet do not leak into the next parse.
	 */
	private ParseCmdUtil parseCmdUtil = ParseCmdUtil.getInstance();
	
	public GroupMessageParser()
	{
	}

	@Override
	public void parseMessage(int cmd, MsgData msgData)
	{
		// Codes sharing a case share a handler. 65056, 65061 and 65063 need only the header's
		// sequence number and status code, so their body is never read. Unknown codes fall to
		// default and are ignored.
		switch (cmd)
		{
		case 65025:
		case 65139:
			handleLoginFeedback(msgData);
			break;
		case 65027:
		case 65141:
			handleReceiveMsgFeedback(msgData);
			break;
		case 65056:
			IMSdkEntry.INSTANCE.groupFeedbackNotify.modGroupNotice(msgData.getDwSeq(), msgData.getwStatusCode());
			break;
		case 65057:
			handleGroupDismiss(msgData);
			break;
		case 65058:
			handleQuitGroup(msgData);
			break;
		case 65060:
			handleJoinGroup(msgData);
			break;
		case 65061:
			IMSdkEntry.INSTANCE.groupFeedbackNotify.addGroupMemmber(msgData.getDwSeq(), msgData.getwStatusCode());
			break;
		case 65063:
			IMSdkEntry.INSTANCE.groupFeedbackNotify.deleteGroupMemmber(msgData.getDwSeq(), msgData.getwStatusCode());
			break;
		case 65064:
			handleGroupTransfer(msgData);
			break;
		case 65281:
			handleGroupAliveCheck(msgData);
			break;
		case 65285:
			handleFriendStatusList(msgData);			
			break;
		case 65088:
			handleMessageAck(msgData);
			break;
		case 65344:
			parseMultiMessage(msgData);
			break;
		case 65360:
			handleSingleMessage(msgData);
			break;
		case 65346:
			handleMessageList(msgData);
			break;
		case 65348:
			handleMessageListWithFlag(msgData);
			break;
		case 65350:
			handleMessageListAndSave(msgData);
			break;
		case 65352:
			handleMessageListNoTime(msgData);
			break;
		default:
			break;
		}	
	}
	
	/**
	 * Batch layout for 65344: group id, group type, entry count, then per entry a long message id,
	 * content type, server time and payload length. Only the final entry is flagged last; for
	 * example, with count 3 the flag becomes true at i == 2, and with count 0 nothing is
	 * dispatched.
	 */
	private void parseMultiMessage(MsgData msg)
	{
		final byte[] body = msg.getBody();
		parseCmdUtil.setSrc(body);
		
		String groupId = parseCmdUtil.getString();
		int groupType  = parseCmdUtil.getShort();
		int count = parseCmdUtil.getShort();
		
		boolean last = false;
		
		for (int i = 0; i < count; i++)
		{
			// This long is the entry's message id; the receive methods store it as msgId.
			long sendTo = parseCmdUtil.getLong();
			int contentType = parseCmdUtil.getShort();
			
			if (i == count - 1)
			{
				last = true;
			}
			
			int serverTime = parseCmdUtil.getInt();
			int extLength = parseCmdUtil.getShort();
			// Marks the payload start for the getChild readers used inside dispatchMessageContent.
			parseCmdUtil.setChildindex();
			dispatchMessageContent(contentType, groupId, 0, extLength, groupType, sendTo, serverTime, last,65344);
			// Steps the outer cursor over the entry's extLength payload bytes, so the next entry
			// header is read from its own start whatever the child readers consumed.
			parseCmdUtil.moveIndex(extLength);
		}
	}
	
	//登入反馈
	private void handleLoginFeedback(MsgData msg)
	{
		final byte[] body = msg.getBody();
		parseCmdUtil.setSrc(body);
		
		String groupId = parseCmdUtil.getString();
		int groupType  = parseCmdUtil.getShort();
		// The result comes from the packet header's status code; the body supplies only group id
		// and type.
		int value      = msg.getwStatusCode();
		
		IMSdkEntry.INSTANCE.groupFeedbackNotify.groupLoginFeedbak(groupId, groupType, value);
	}
	
	//消息回执
	private void handleReceiveMsgFeedback(MsgData msg)
	{
		final byte[] body = msg.getBody();
		parseCmdUtil.setSrc(body);
		
		String groupId = parseCmdUtil.getString();
		int groupType  = parseCmdUtil.getShort();
		int value      = msg.getwStatusCode();
		
		IMSdkEntry.INSTANCE.groupFeedbackNotify.groupReceiveMsgFeedbak(groupId, groupType, value);
	}
	
	//退出群聊回执
	private void handleQuitGroup(MsgData msg)
	{
		final byte[] body = msg.getBody();
		parseCmdUtil.setSrc(body);
		
		String groupId = parseCmdUtil.getString();
		int groupType  = parseCmdUtil.getShort();
		int value      = msg.getwStatusCode();
		
		IMSdkEntry.INSTANCE.groupFeedbackNotify.quitGroup(groupId, groupType, value);
	}
	
	
	//群转让
	private void handleGroupTransfer(MsgData msg)
	{
		final byte[] body = msg.getBody();
		parseCmdUtil.setSrc(body);
		
		String groupId = parseCmdUtil.getString();
		int groupType  = parseCmdUtil.getShort();
		int value      = msg.getwStatusCode();
		
		IMSdkEntry.INSTANCE.groupFeedbackNotify.groupTransf(groupId, groupType, value);
	}
	/**
	 * 解散群聊 65057
	 * 
	 * @param msg
	 */
	private void handleGroupDismiss(MsgData msg)
	{
		final byte[] body = msg.getBody();
		parseCmdUtil.setSrc(body);
		
		String groupId = parseCmdUtil.getString();
		int groupType  = parseCmdUtil.getShort();
		int value      = msg.getwStatusCode();
		
		IMSdkEntry.INSTANCE.groupFeedbackNotify.groupDismiss(groupId, groupType, value);
	}
	/**
	 * 加入群聊回执 65060
	 * @param msg
	 */
	private void handleJoinGroup(MsgData msg)
	{
		final byte[] body = msg.getBody();
		parseCmdUtil.setSrc(body);
		
		NDMessage message = new NDMessage();
		message.groupId   = parseCmdUtil.getString();
		message.groupType = parseCmdUtil.getShort();
		// For a join, the header status code is carried to the listener in optType rather than as
		// a separate value.
		message.optType   = msg.getwStatusCode();
		
		IMSdkEntry.INSTANCE.groupSystemMsgNotify.joinGroup(message);
	}
	
	// 消息ACK 65088
	private void handleMessageAck(MsgData msg)
	{
		final int code = msg.getwStatusCode();
		// Only status 200 counts as success. On success the body is parsed for the acknowledged
		// id; otherwise the status code itself is passed as the ack value, so status 500 gives ack
		// 500 with success false.
		final boolean success = code == 200;
			long ack=0;
		if (code == 200) {
			final byte[] body = msg.getBody();
			parseCmdUtil.setSrc(body);
			// Skips the group id string and the two-byte group type to reach the acknowledged
			// long.
			parseCmdUtil.getString();
			parseCmdUtil.moveIndex(2);
			ack=parseCmdUtil.getLong();
		}
		else {
			ack=code;
			ImLogger.error("IM", "rec fail stautscode 65088:"
					+ code);
		}
		// Runs for both outcomes, so the manager gets a result for this sequence number even when
		// the status is not 200.
		MessageACKManager.getInstance().AckMessage(msg.getDwSeq(),ack,GroupCmd.class,success);
	}
	
	// 群保活激活 65281
	private void handleGroupAliveCheck(MsgData msg)
	{
		final byte[] body = msg.getBody();
		parseCmdUtil.setSrc(body);
		
		NDMessage imMessage = new NDMessage();
		imMessage.groupId = parseCmdUtil.getString();
		imMessage.groupType = parseCmdUtil.getShort();
		
		ImLogger.debug("grouplogin", "parseGroupAliveCheck:"+imMessage.groupId+","+imMessage.groupType);
		// Answers the keep-alive probe by sending the same group id and type back through
		// MessageSender.
		MessageSender.getInstance().sendGroupFeedback(imMessage);
	}
	
	// 群成员：好友状态 65285
	private void handleFriendStatusList(MsgData msg)
	{
		Bundle bundle = new Bundle();
		final byte[] body = msg.getBody();
		parseCmdUtil.setSrc(body);
		parseCmdUtil.getString(); // 群id
		parseCmdUtil.getShort(); // 群类型
		
		// A count of zero or less builds nothing and notifies no listener.
		final int friNum = parseCmdUtil.getShort();
		if (friNum > 0) {
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < friNum; i++) {
				
				Map<String, Object> map = new HashMap<String, Object>();
				
				long frdId = parseCmdUtil.getLong();
				map.put("frd_id", frdId);

				int status = parseCmdUtil.getShort();
				map.put("frd_status", status);
				/**
				 * 0--关联O帐号 1--非关联O帐号
				 */
				parseCmdUtil.getString();
	
				String[][] temps;
				// Each friend's device entries are read even though only id and status go into the
				// map, because leaving them unread would misalign the next friend's fields.
				final int deviceNum = parseCmdUtil.getShort();
				temps = new String[deviceNum][2];
				for (int j = 0; j < deviceNum; j++) {
					long devType = parseCmdUtil.getLong();
					temps[j][0] = new StringBuilder().append(devType).toString();
					String version = parseCmdUtil.getString();
					temps[j][1]=version;
				}
				list.add(map);
			}
			// Listeners get a list of maps, each keyed frd_id and frd_status, under the key
			// list_65285.
			bundle.putSerializable("list_65285", list);
			IMSdkEntry.INSTANCE.groupSystemMsgNotify.groupMemberRefreshStatus(bundle);
		}
	}
	
	/**
	 * Same entry layout as parseMultiMessage, but every entry is dispatched with completed false
	 * and cmd 0.
	 */
	private void handleMessageList(MsgData msg)
	{
		final byte[] body = msg.getBody();
		parseCmdUtil.setSrc(body);
		 
		String groupId = parseCmdUtil.getString();
		int groupType = parseCmdUtil.getShort();
		int count = parseCmdUtil.getShort();
		int i = 0;

		for (i = 0; i < count; i++) {
			
			long sendTo = parseCmdUtil.getLong();
			int contentType = parseCmdUtil.getShort();
			int serverTime = parseCmdUtil.getInt();

			int extLength = parseCmdUtil.getShort();
			
			parseCmdUtil.setChildindex();
			dispatchMessageContent(contentType, groupId,0, extLength, groupType,
					sendTo, serverTime,false,0);
			parseCmdUtil.moveIndex(extLength);
		}
	}
	
	/**
	 * Like handleMessageList, but the final entry is flagged completed and cmd 65348 is passed
	 * through to the dispatcher.
	 */
	private void handleMessageListWithFlag(MsgData msg)
	{
		final byte[] body = msg.getBody();
		parseCmdUtil.setSrc(body);
		String groupId = parseCmdUtil.getString();
		int groupType = parseCmdUtil.getShort();
		int count = parseCmdUtil.getShort();
		int i = 0;
		boolean completed=false;
		for (i = 0; i < count; i++) {
			if(i==count-1){
				completed=true;
			}
			long msgData = parseCmdUtil.getLong();
			int contentType = parseCmdUtil.getShort();
			int serverTime = parseCmdUtil.getInt();

			int extLength = parseCmdUtil.getShort();
			
			parseCmdUtil.setChildindex();
			dispatchMessageContent(contentType, groupId,0, extLength, groupType,
					msgData, serverTime,completed,65348);
			parseCmdUtil.moveIndex(extLength);
		}
	}
	
	/**
	 * Single-message layout: group id and type, sender uid, eight skipped bytes, message id,
	 * content type, server time and payload length. No moveIndex follows because there is no next
	 * entry. This is the only path that passes a non-zero fromuid, which notifyApprovalResult
	 * stores as uidTo.
	 */
	private void handleSingleMessage(MsgData msg)
	{
		final byte[] body = msg.getBody();
		parseCmdUtil.setSrc(body);
		
		String  groupId             = parseCmdUtil.getString();
		int     groupType           = parseCmdUtil.getShort();
		long    sendfrom            = parseCmdUtil.getLong();
		parseCmdUtil.moveIndex(8);
		long    sendTo              = parseCmdUtil.getLong();
		int     contentType         = parseCmdUtil.getShort();
		int     serverTime          = parseCmdUtil.getInt();
		int     extLength           = parseCmdUtil.getShort();
		parseCmdUtil.setChildindex();
		
		dispatchMessageContent(contentType, groupId,sendfrom,extLength, groupType, sendTo, serverTime,false,0);
	}
	
	/**
	 * Dispatches each entry the way handleMessageList does, then acknowledges it to the server
	 * with sendSystemNotifyAck.
	 */
	private void handleMessageListAndSave(MsgData msg)
	{
		final byte[] body = msg.getBody();
		parseCmdUtil.setSrc(body);
		String groupId = parseCmdUtil.getString();
		int groupType = parseCmdUtil.getShort();
		int count = parseCmdUtil.getShort();

		int i = 0;
		for (i = 0; i < count; i++) {
			long sendTo = parseCmdUtil.getLong();
			int contentType = parseCmdUtil.getShort();
			int serverTime = parseCmdUtil.getInt();
			int extLength = parseCmdUtil.getShort();
			
			parseCmdUtil.setChildindex();
			dispatchMessageContent(contentType, groupId, 0, extLength, groupType,
					sendTo, serverTime,false,0);
			parseCmdUtil.moveIndex(extLength);
			// The ack is skipped when the group id is empty or the message id is 0. Such entries
			// are still dispatched, but never acknowledged.
			if (!"".equals(groupId) && sendTo != 0L)
			{
				NDMessage imMessage = new NDMessage();
				imMessage.groupId = groupId;
				imMessage.groupType = groupType;
				imMessage.msgId = sendTo;
				MessageSender.getInstance().sendSystemNotifyAck(imMessage);
			}
		}
	}
	
	/**
	 * Entries here carry no leading long id, so each header is content type, time and length, and
	 * dispatch receives message id 0.
	 */
	private void handleMessageListNoTime(MsgData msg)
	{
		final byte[] body = msg.getBody();
		parseCmdUtil.setSrc(body);
		
		String groupId = parseCmdUtil.getString();
		int groupType = parseCmdUtil.getShort();
		int count = parseCmdUtil.getShort();
		int i = 0;
		for (i = 0; i < count; i++) {
			int contentType = parseCmdUtil.getShort();
			int serverTime = parseCmdUtil.getInt();
			int extLength = parseCmdUtil.getShort();
			parseCmdUtil.setChildindex();
			dispatchMessageContent(contentType, groupId,0, extLength, groupType,
					0, serverTime,false,0);
			parseCmdUtil.moveIndex(extLength);
		}
	}

	/**
	 * Routes one payload by content type; it depends on setChildindex having been called at the
	 * payload start. Types 0, 1, 2, 4 and 100 go to groupMsgNotify as chat content. Type 101 and
	 * the handled codes between 10001 and 10009 go to groupSystemMsgNotify. Any other type is only
	 * logged. fromuid is used only by type 10008.
	 */
	public void dispatchMessageContent(int messageCmdType, String groupId,long fromuid,
			int extLength, int groupType, long sendTo, int serverTime,boolean completed,int cmd)
	{
		switch (messageCmdType)
		{
		case 0:
			receiveTextMessage(groupId, groupType, sendTo, messageCmdType, serverTime,completed);
			break;
		case 1:
			receiveAudioMessage(groupId, groupType, sendTo, messageCmdType, serverTime,completed,cmd);
			break;
		case 100:
			receiveAppMessage(groupId, groupType, sendTo, messageCmdType, serverTime,completed);
			break;
		case 2:
			receiveUnitMessage(groupId, groupType, sendTo, messageCmdType, serverTime,completed);
			break;
		case 4:
			receiveShareFile(groupId, groupType, sendTo, messageCmdType, serverTime,completed);
			break;
		case 101:
			/**
			 * 部门树调整，组织架构变化
			 */
			notifyMemberChange(groupId, groupType, sendTo);
			break;
		case 10001:
			// Type 10001 reads nothing from the payload; group id, type and time all come from the
			// entry header.
			NDMessage message = new NDMessage();
			message.groupId = groupId;
			message.groupType = groupType;
			message.messageContentType = messageCmdType;
			message.createDate = serverTime;
			message.ackType=-6;
			IMSdkEntry.INSTANCE.groupSystemMsgNotify.groupDismissed(message);
			break;
		/**
		 * 群通讯录的变化（范围内的成员变化 ）
		 */
		case 10003:
			// The whole extLength-byte payload is read as a single string.
			String oldsendTo=parseCmdUtil.getChildString(extLength);
			NDMessage nMessage = new NDMessage();
			nMessage.groupId = groupId;
			nMessage.groupType = groupType;
			nMessage.oriMessage=oldsendTo;
			IMSdkEntry.INSTANCE.groupSystemMsgNotify.groupChangeInfo(nMessage);
			break;
		case 10004:
			notifyGroupMsgQuit(groupId, groupType, messageCmdType);
			break;
		case 10005:
			// Types 10005 and 10006 share notifyMemberUpdate and differ only in optType, 0 versus
			// 1.
			notifyMemberUpdate(groupId, 0, groupType, messageCmdType);
			break;
		case 10006:
			notifyMemberUpdate(groupId, 1, groupType, messageCmdType);
			break;
		case 10007:
			notifyToApprovalMember(groupId, groupType, sendTo, messageCmdType, serverTime);
			break;
		case 10008:
			notifyApprovalResult(groupId, groupType, sendTo, messageCmdType, serverTime,fromuid);
			break;
		case 10009:
			notifyAuthUpdate(groupId, messageCmdType);
			break;
		default:
			ImLogger.debug("IM", "no deal message:"+messageCmdType);
			break;
		}
	}
	
	/**
	 * Skips 16 payload bytes and one string, then keeps the next string as oriMessage for the
	 * department member change listener.
	 */
	private void notifyMemberChange(String groupId, int groupType, long sendTo)
	{
		parseCmdUtil.moveChildIndex(16);
		parseCmdUtil.getChildString();
		String oriMessage=parseCmdUtil.getChildString();
		
		NDMessage ndMessage = new NDMessage();
		ndMessage.groupId   = groupId;
		ndMessage.groupType = groupType;
		ndMessage.msgId     = sendTo;
		ndMessage.oriMessage=oriMessage;
		IMSdkEntry.INSTANCE.groupSystemMsgNotify.depMemberChangeNotifi(ndMessage);
	}
	
	/**
	 * Payload order: sender uid, a skipped long and string, then file name, file size and file
	 * key.
	 */
	private void receiveShareFile(String groupId, int groupType, long sendTo,int messageCmdType, int serverTime,boolean completed)
	{
		long from = parseCmdUtil.getChildLong();
		parseCmdUtil.getChildLong();
		parseCmdUtil.getChildString();

		String fileName        = parseCmdUtil.getChildString();
		long fileSize          = parseCmdUtil.getChildLong();
		String fkey            = parseCmdUtil.getChildString();
		
		NDMessage message      = new NDMessage();
		message.groupId        = groupId;
		message.groupType      = groupType;
		message.msgId          = sendTo;
		message.messageContentType=messageCmdType;
		message.createDate     = serverTime;
		message.uidFrom        = from;
		message.fileName       = fileName;
		message.totalSize      = fileSize;
		message.fKey           = fkey;
		message.ackType        = 0;
		IMSdkEntry.INSTANCE.groupMsgNotify.receiveShareFileMessage(message);
	}
	
	/**
	 * 待审批人消息
	 * @param groupId
	 * @param groupType
	 * @param sendTo
	 * @param messageCmdType
	 * @param serverTime
	 */
	private void notifyToApprovalMember(String groupId, int groupType, long sendTo,int messageCmdType, int serverTime)
	{
		int otherOpeType = parseCmdUtil.getChildShort();
		String applicationStr  = parseCmdUtil.getChildString();
		
		// One notification is sent per listed uid, each carrying identical JSON with
		// approvalResult fixed at 1. A count of 0 sends none.
		int count = parseCmdUtil.getChildShort();
		for (int i=0;i<count;i++)
		{
			long to =  parseCmdUtil.getChildLong();
			
			NDMessage message    = new NDMessage();
			message.groupId      = groupId;
			message.groupType    = groupType;
			message.uidFrom      = to;
			message.messageContentType=messageCmdType;
			message.msgId        = sendTo;
			message.createDate   = serverTime;
			
			JSONObject jObject = new JSONObject();;
			try
			{
				jObject.put("approvalStr", applicationStr);
				jObject.put("approvalType", otherOpeType);
				jObject.put("approvalResult", 1);
				jObject.put("ToApply", true);
			}
			catch (JSONException e)
			{
				// If a put fails, the trace is printed and the message is still sent with whatever
				// keys were already set.
				e.printStackTrace();
			}
			
			message.object = jObject;
			message.ackType=-4;
			
			IMSdkEntry.INSTANCE.groupSystemMsgNotify.groupToApprovalMember(message);
		}
	}
	
	private void notifyApprovalResult(String groupId, int groupType, long sendTo, int messageCmdType,int serverTime,long SendFrom)
	{				
		int otherOpeType = parseCmdUtil.getChildShort();
		// Unlike the pending-approval payload, a one-byte approval result sits between the
		// operation type and the text.
		int approvalResult = parseCmdUtil.getChildByte();
		String applicationStr  = parseCmdUtil.getChildString();
		
		int count = parseCmdUtil.getChildShort();
		for (int i=0;i<count;i++)
		{
			long fpId =  parseCmdUtil.getChildLong();
			NDMessage message    = new NDMessage();
			message.groupId      = groupId;
			message.groupType    = groupType;
			message.uidFrom      = fpId;
			message.messageContentType=messageCmdType;
			message.msgId        = sendTo;
			message.createDate   = serverTime;
			// The dispatcher's fromuid becomes uidTo here; it is 0 unless the payload arrived
			// through handleSingleMessage.
			message.uidTo   = SendFrom;
			JSONObject jObject = new JSONObject();
			try
			{
				jObject.put("approvalStr", applicationStr);
				jObject.put("approvalType", otherOpeType);
				jObject.put("approvalResult", approvalResult);
				jObject.put("ToApply", true);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			
			message.object = jObject;
			message.ackType=-4;
			IMSdkEntry.INSTANCE.groupSystemMsgNotify.groupApprovalMember(message);
		}
	}
	
	/**
	 * Same payload layout as receiveTextMessage: sender uid, a second long stored as multiId, a
	 * skipped string, then the text.
	 */
	private void receiveUnitMessage(String groupId, int groupType, long sendTo,int messageCmdType, int serverTime,boolean completed)
	{
		long from        = parseCmdUtil.getChildLong();
		long multSendTo  = parseCmdUtil.getChildLong();
		parseCmdUtil.getChildString();
		
		String text            = parseCmdUtil.getChildString();

		NDMessage message      = new NDMessage();
		message.groupId        = groupId;
		message.groupType      = groupType;
		message.msgId          = sendTo;
		message.messageContentType=messageCmdType;
		message.createDate     = serverTime;
		message.uidFrom           = from;
		message.multiId           = multSendTo;
		message.oriMessage           = text;
		message.ackType=0;
		IMSdkEntry.INSTANCE.groupMsgNotify.receiveUnitMessage(message);
	}
	
	private void receiveTextMessage(String groupId, int groupType, long sendTo,int messageCmdType, int serverTime,boolean completed)
	{
			long from        = parseCmdUtil.getChildLong();
			long multSendTo  = parseCmdUtil.getChildLong();
			parseCmdUtil.getChildString();
			
			String text      = parseCmdUtil.getChildString();
			NDMessage message      = new NDMessage();
			message.groupId        = groupId;
			message.groupType      = groupType;
			message.msgId          = sendTo;
			message.messageContentType=messageCmdType;
			message.createDate     = serverTime;
			message.uidFrom           = from;
			message.multiId           = multSendTo;
			message.oriMessage           = text;
			message.ackType=0;
			IMSdkEntry.INSTANCE.groupMsgNotify.receiveTextMessage(message);
	}

	private void receiveAudioMessage(String groupId, int groupType, long sendTo,int messageCmdType, int serverTime,boolean completed,int cmd)
	{
		long from        = parseCmdUtil.getChildLong();
		long multSendTo  = parseCmdUtil.getChildLong();
		parseCmdUtil.getChildString();
		
		parseCmdUtil.getChildString();
		
		
		// Only audio type 3 reads the file fields and notifies a listener; any other type stops
		// after this byte.
		int audioType = parseCmdUtil.getChildByte();
		if (audioType == 3) {
			
			final int fileNum = parseCmdUtil.getChildByte();
			parseCmdUtil.getChildString();
			parseCmdUtil.getChildLong();
			
			parseCmdUtil.getChildString();
			String fileOwner = parseCmdUtil.getChildString();
			String fKey = parseCmdUtil.getChildString();
			
			String duration = parseCmdUtil.getChildString();
			
			NDMessage message = new NDMessage();
			message.groupId = groupId;
			message.groupType = groupType;
			message.msgId = sendTo;
			message.messageContentType=messageCmdType;
			message.createDate = serverTime;
			message.uidFrom = from;
			message.multiId = multSendTo;
			message.fileOwner        = fileOwner;
			message.fKey             = fKey;
			message.ackType=cmd==65348?-7:0;
			int time=NetUtil.toInt(duration);
			// Durations above 1000 are divided by 1000 and rounded up, so 2500 becomes 3; values
			// of 1000 or less are kept unchanged.
			if(time>1000){
				time= (int) Math.ceil(((float)time)/1000);
			}
			
			message.duration= time;
			message.ackType=0;
			IMSdkEntry.INSTANCE.groupMsgNotify.receiveAudioMessage(message);
		}
		
	}
	
	private void receiveAppMessage(String groupId, int groupType, long sendTo,int messageCmdType, int serverTime,boolean completed)
	{
		// Same skip as notifyMemberChange: 16 bytes and one string, and the string after them
		// becomes oriMessage.
		parseCmdUtil.moveChildIndex(16);
		parseCmdUtil.getChildString();
		String extLength = parseCmdUtil.getChildString();
		
		NDMessage message = new NDMessage();
		message.groupId = groupId;
		message.groupType = groupType;
		message.msgId = sendTo;
		message.messageContentType=messageCmdType;
		message.createDate = serverTime;
		message.oriMessage = extLength;
		IMSdkEntry.INSTANCE.groupMsgNotify.receiveAppMessage(message);
	}
	
	private void notifyGroupMsgQuit(String groupId, int groupType, int messageCmdType)
	{
		// The payload is a uid count followed by that many uids, and each uid produces its own
		// quit notification.
		int count = parseCmdUtil.getChildShort();
		for (int i=0;i<count;i++)
		{
			long uid = parseCmdUtil.getChildLong();
			NDMessage message = new NDMessage();
			message.groupId = groupId;
			message.groupType = groupType;
			message.messageContentType=messageCmdType;
			message.uidFrom = uid;
			message.ackType=-6;
			IMSdkEntry.INSTANCE.groupSystemMsgNotify.groupMsgQuit(message);
		}
	}
	
	/**
	 * @param messageCmdType 通知类别，
	 */
	private void notifyMemberUpdate(String groupId, int optType, int groupType,int messageCmdType)
	{
		NDMessage message = new NDMessage();
		message.groupId = groupId;
		message.groupType = groupType;
		message.messageContentType=messageCmdType;
		message.uidFrom  =  parseCmdUtil.getChildLong();
		message.optType = optType;
		// With a count of 0, the update is reported once, with uidTo set to the local user's id
		// from sdkDataSupplier; otherwise it is reported once per listed uid.
		int count = parseCmdUtil.getChildShort();
		if (count == 0)
		{
			message.uidTo = IMSdkEntry.INSTANCE.sdkDataSupplier.getOapUid() ;
			IMSdkEntry.INSTANCE.groupSystemMsgNotify.groupUpdateMember(message);
		}
		
		for (int i = 0; i < count; i++)
		{
			// The same NDMessage instance is reused, so each listener call receives that one
			// object with only uidTo changed.
			message.uidTo =  parseCmdUtil.getChildLong();
			IMSdkEntry.INSTANCE.groupSystemMsgNotify.groupUpdateMember(message);
		}
	}
	
	
	private void notifyAuthUpdate(String groupId,int messageCmdType)
	{
		// Payload: a skipped long, then a count of authority groups, then for each group an
		// authority value and its uid list. One notification goes out per uid with optType set to
		// that group's value, so groups holding 3 and 1 uids give 4 calls.
		parseCmdUtil.getChildLong();   // sendTo
		int authCount = parseCmdUtil.getChildShort();
		for (int i = 0; i < authCount; i++)
		{
			int authValue = parseCmdUtil.getChildShort();
			int uidCount = parseCmdUtil.getChildShort();
			for (int j = 0; j < uidCount; j++)
			{
				long uid =  parseCmdUtil.getChildLong();
				NDMessage message = new NDMessage();
				message.groupId = groupId;
				message.messageContentType=messageCmdType;
				message.uidFrom = uid;
				message.optType = authValue;
				IMSdkEntry.INSTANCE.groupSystemMsgNotify.groupAuthUpdate(message);
			}
		}
	}
}
