/*
 * Handles group system events from the IM SDK: permission changes, member removal, dissolution,
 * members leaving, approval requests and results, joins, info changes and department changes. Most
 * handlers update the shared session in DownloadRegistry, build a notice through
 * MessageBuilderRegistry.createByServiceKey and pass its holder to AsyncDispatcher. Auth, removal
 * and quit notices are dispatched without notification, while dissolution and approval notices
 * notify. Notices with no server time of their own take their message id from
 * IMSdk.computeServertime. The join, info-change and department handlers only touch the session
 * and dispatch nothing.
 */
package com.nd.android.chat.notify;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.android.u.chat.R;
import com.nd.android.cache.DownloadRegistry;
import com.nd.android.chat.message.dispatch.AsyncDispatcher;
import com.nd.android.chat.message.request.ChatGroup;
import com.nd.android.chat.message.request.base.RecentContact;
import com.nd.android.chat.message.factory.MessageBuilderRegistry;
import com.nd.android.chat.message.factory.SessionRecordRegistry;
import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.message.sync.RecentContactList;
import com.nd.android.chat.util.StringUtils;

import ims.IMSdk;
import ims.IMSdkEntry;
import ims.bean.NDMessage;
import ims.outInterface.IGroupSystemMsgNotify;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupSystemMessageReceiver implements IGroupSystemMsgNotify
{

    /**
     * The session turns the group, uid and operation type into notice text, and null means no
     * notice is shown. The text is set as both sender and body, and the service key uses type 0
     * rather than the message's group type.
     */
    @Override
    public void groupAuthUpdate(NDMessage message)
    {
        String groupId = message.groupId;
        int optType = message.optType;
        long uid = message.uidFrom;
        String temp = DownloadRegistry.INSTANCE.session.getAuthUpdateText(groupId, uid,optType);
        if (temp != null)
        {
            ChatMessage chatMessage = MessageBuilderRegistry.INSTANCE.createByServiceKey(groupId, 0);
            chatMessage.setPriority(message.messageContentType);
            chatMessage.setSender(temp);
            chatMessage.setBody(temp);
            long msgId = IMSdk.computeServertime();
            chatMessage.setMsgId(msgId);
            AsyncDispatcher.getInstance().dispatchAsync(chatMessage.getHolder(),false);
        }
    }

    @Override
    public void groupUpdateMember(NDMessage message)
    {
        long uidTo = message.uidTo;
        long uidFrom = message.uidFrom;
        String groupId = message.groupId;
        int optType = message.optType;
        int groupType = message.groupType;
        String tempString = DownloadRegistry.INSTANCE.session.getMemberUpdateText(groupId,uidFrom ,uidTo, optType,groupType);
        
        // getMemberUpdateText decides the outcome. Only the marker DEL_MEMBER is acted on; any
        // other non-null text is ignored.
        if (tempString == null)
        {
            return;
        }
        if(tempString.equals("DEL_MEMBER"))
        {
        	// The group's entry is removed from the recent contact list before the notice is
        	// built.
        	postGroupNotice(groupId, groupType);
            ChatMessage chatMessage = MessageBuilderRegistry.INSTANCE.createByServiceKey(groupId, 0);
            chatMessage.setPriority(message.messageContentType);
            chatMessage.getTimeOffset(Long.valueOf(groupId));
            chatMessage.setGroupId(uidFrom);
            long msgId = IMSdk.computeServertime();
            chatMessage.setMsgId(msgId);
            String name = DownloadRegistry.INSTANCE.session.getUserName(uidFrom);
            // The format arguments are group name, group id, user name and uid, in that order, to
            // match the manager_move_u_out resource.
            String groupName = DownloadRegistry.INSTANCE.session.getGroupName(StringUtils.parseLongSafe(groupId));
            Context context = IMSdkEntry.INSTANCE.context;
            String extra = 	String.
            format(context.getString(R.string.manager_move_u_out),groupName,groupId,name,uidFrom);
            chatMessage.setSender(extra);
            chatMessage.setBody(extra);
            AsyncDispatcher.getInstance().dispatchAsync(chatMessage.getHolder(),false);
            // After dispatching, a ChatGroup for this id and type is logged out.
            ChatGroup chatGroup = new ChatGroup(groupId,groupType);
            chatGroup.logout();
        }
    }

    /**
     * The session dismisses the group before the name is read for the dissolved text. The group is
     * then removed from GroupLoginManager, and the notice is dispatched with notification.
     * Long.valueOf throws NumberFormatException on a non-numeric group id, unlike the
     * parseLongSafe used by other handlers.
     */
    @Override
    public void groupDismissed(NDMessage message)
    {
        String returnGroupId = message.groupId;
        int groupType = message.groupType;
        ChatMessage chatMessage = MessageBuilderRegistry.INSTANCE.createByServiceKey(returnGroupId,groupType);
        chatMessage.setPriority(message.messageContentType);
        chatMessage.setMsgId(message.createDate);
        chatMessage.setFileType(message.ackType);
        DownloadRegistry.INSTANCE.session.dismissGroup(Long.valueOf(returnGroupId), groupType);
        String body = String.format(IMSdkEntry.INSTANCE.context.getString(R.string.group_dissolved),
        DownloadRegistry.INSTANCE.session.getGroupName(Long.valueOf(returnGroupId)),Long.valueOf(returnGroupId));
        chatMessage.setSender(body);
        chatMessage.setBody(chatMessage.getExtra());
        GroupLoginManager.INSTANCE.removeGroupById(returnGroupId);
        AsyncDispatcher.getInstance().dispatchAsync(chatMessage.getHolder(),true);
    }

    @Override
    public void groupMsgQuit(NDMessage message)
    {
        String returnGroupId = message.groupId;
        // A null group id drops the event; a non-numeric one throws from Long.valueOf.
        if (returnGroupId != null)
        {
            long uidFrom = message.uidFrom;
            long groupId = Long.valueOf(returnGroupId);
            // quitGroup is called before the user and group names are looked up for the notice
            // text.
            DownloadRegistry.INSTANCE.session.quitGroup(groupId, uidFrom, message.groupType);
            String mUserName = DownloadRegistry.INSTANCE.session.getUserName(uidFrom);
            String groupName = 
        	DownloadRegistry.INSTANCE.session.getGroupName(groupId);
            Resources resources = IMSdkEntry.INSTANCE.context.getResources();
            String temp = 
            String.format(resources.getString(R.string.member_quit),
                                                mUserName, uidFrom,
                                                groupName, groupId);
            ChatMessage chatMessage = MessageBuilderRegistry.INSTANCE.createByServiceKey(returnGroupId,0);
            long selfId = DownloadRegistry.INSTANCE.session.getSelfUid();
            // When the leaving uid is the user, the member_quit text is replaced by self_quit,
            // which takes only the group name and id.
            if (uidFrom == selfId)
            {
                temp = String.format(resources.getString(R.string.self_quit),
                        groupName, groupId);
            }
            // The group is removed from GroupLoginManager whether the leaver is the user or
            // another member.
            GroupLoginManager.INSTANCE.removeGroupById(returnGroupId);
            chatMessage.setPriority(message.messageContentType);
            chatMessage.setGroupId(uidFrom);
            chatMessage.setSender(temp);
            long msgId = IMSdk.computeServertime();
            chatMessage.setMsgId(msgId);
            chatMessage.setBody(temp);
            chatMessage.isSent();
            AsyncDispatcher.getInstance().dispatchAsync(chatMessage.getHolder(),false);
        }
    }

    @Override
    public void groupToApprovalMember(NDMessage message)
    {

        // A group id that parseLongSafe maps to 0 is ignored. When message.object is present, its
        // toString becomes the sender text; otherwise setSender is not called.
        if(StringUtils.parseLongSafe(message.groupId)!=0){
            ChatMessage chatMessage = MessageBuilderRegistry.INSTANCE.createByServiceKey(message.groupId, message.groupType);
            chatMessage.setPriority(message.messageContentType);
            chatMessage.setGroupId(message.uidFrom);
            chatMessage.setTime(message.msgId);
            chatMessage.setMsgId(message.createDate);
            chatMessage.setFileType(message.ackType);
            if(message.object!=null)
            {
                chatMessage.setSender(message.object.toString());
            }
            AsyncDispatcher.getInstance().dispatchAsync(chatMessage.getHolder(),true);
        }
    }

    @Override
    public void groupApprovalMember(NDMessage message)
    {

        // This works the same as groupToApprovalMember, except that uidTo is also recorded as the
        // receiver id.
        if(StringUtils.parseLongSafe(message.groupId)!=0){
            ChatMessage chatMessage = MessageBuilderRegistry.INSTANCE.createByServiceKey(message.groupId, message.groupType);
            chatMessage.setPriority(message.messageContentType);
            chatMessage.setGroupId(message.uidFrom);
            chatMessage.setReceiverId(message.uidTo);
            chatMessage.setTime(message.msgId);
            chatMessage.setMsgId(message.createDate);
            chatMessage.setFileType(message.ackType);
            if(message.object!=null)
            {
                chatMessage.setSender(message.object.toString());
            }
            AsyncDispatcher.getInstance().dispatchAsync(chatMessage.getHolder(),true);
        }
    }

    @Override
    public void joinGroup(NDMessage message)
    {

        // Only updates the session with the group id, type and operation type; no notice is
        // dispatched.
        DownloadRegistry.INSTANCE.session.addGroupMember(message.groupId,message.groupType,message.optType);
    }

    /**
     * Left empty, so member status refresh bundles are ignored.
     */
    @Override
    public void groupMemberRefreshStatus(Bundle bundle)
    {
    }

    @Override
    public void groupChangeInfo(NDMessage message)
    {

        // The raw oriMessage is handed to the session to apply the change.
        DownloadRegistry.INSTANCE.session.changeGroupInfo(message.groupId,message.groupType,message.oriMessage);
    }

    /**
     * Only JSON with cmd 6 and a positive timestamp triggers refreshDepartment. A missing
     * timestamp reads as 0 and is ignored, and malformed JSON only prints a stack trace.
     */
    @Override
    public void depMemberChangeNotifi(NDMessage message)
    {
        String extra = message.oriMessage;
        if (!TextUtils.isEmpty(extra))
        {
            try
            {
                JSONObject jsonObject = new JSONObject(extra);
                if (jsonObject != null)
                {
                    int cmd = jsonObject.optInt("cmd");
                    if (cmd == 6)
                    {
                        long timeStamp = jsonObject.optLong("timestamp");
                        if (timeStamp > 0)
                        {
                            DownloadRegistry.INSTANCE.session.refreshDepartment();
                        }
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Removes a group's entry from RecentContactList. It fetches the record for type 1, sets the
     * group id passed as msg and the subtype on it, and asks the list to remove the matching item.
     */
    private void postGroupNotice(String msg,int type)
    {
        RecentContact recentContact = SessionRecordRegistry.INSTANCE.findRecord(1);
        recentContact.setExtraId(msg);
        recentContact.setSubType(type);
        RecentContactList.INSTANCE.removeItem(recentContact);
    }
}
