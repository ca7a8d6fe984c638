/*
 * Models a group join-approval notice that reaches the user as a system message. isRead turns the
 * JSON in oriMessage into localized text and replaces both oriMessage and body with it. readCursor
 * and toContentValues round-trip the approval columns. All such notices share one system contact
 * with extra id "0" in the recent list, and matchesTag treats every instance as matching.
 */
package com.nd.android.chat.message.erp;

import android.app.Notification;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ImageView;

import com.nd.android.cache.DownloadRegistry;
import com.nd.android.u.chat.R;
import com.nd.android.chat.message.model.ChatHandler;
import com.nd.android.u.f.player.NotificationHelper;
import com.nd.android.chat.message.request.ChatGroup;
import com.nd.android.chat.message.request.OfflineMessageHandler;
import com.nd.android.chat.message.request.base.SystemContact;
import com.nd.android.chat.message.sync.RecentContactList;
import com.nd.android.chat.util.ActivityUtils;
import com.nd.android.chat.util.FileLogger;
import com.nd.android.chat.util.StringUtils;

import ims.IMSdkEntry;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupApprovalMessage extends BaseMessage {
    /**
     * These three are persisted in appro_result, appro_type and appro_str; isRead reads its own
     * values from JSON and does not set them.
     */
    public int approvalResult;
    public int approvalType;
    public String approvalText;
    /**
     * messageType 2 is fixed here; groupId is kept as text and parsed to a number only where a
     * lookup needs it.
     */
    public GroupApprovalMessage(String groupId, int groupType) {
        messageType = 2;
        this.groupId = groupId;
        this.groupType = groupType;
    }

    /**
     * Posts a notification titled with the system label and showing body, unless the chat screen
     * is already on top; the only extra is that title, under name.
     */
    @Override
    public void clearState() {
        // 如果聊天界面在最前面，则不需要提示消息
        if (!ActivityUtils.isTopActivity(getActivityClass())) {
            Context context = IMSdkEntry.INSTANCE.context;
            String statusBarTitle = context.getString(R.string.notify_system);
            int unreadMsgCount = RecentContactList.INSTANCE.getUnreadCount();
            String expandedTitle =
                    IMSdkEntry.INSTANCE.context.getString(R.string.notify_remain, unreadMsgCount);

            Intent itlt = new Intent(context, getActivityClass());  
            Bundle bundle = new Bundle();
            bundle.putString("name", statusBarTitle);
            itlt.putExtras(bundle);
            Notification myNotification =
                    NotificationHelper.getInstance().createNotification(notifyEnabled, statusBarTitle, expandedTitle, body,
                        itlt);
            NotificationHelper.getInstance().postNotification(myNotification, this, false);
        }
    }

    /**
     * Does its work only while body is null, and always returns false. Example:
     * {"approvalType":0,"approvalResult":1,"ToApply":false} picks the manager-agree text and also
     * runs loginInit for the group. A missing key throws JSONException, which falls back to the
     * record serializer.
     */
    @Override
    public boolean isRead() {
        if (null == body) {
            try {
                JSONObject jSon = new JSONObject(oriMessage);
                int approvalType = jSon.getInt("approvalType");
                int approvalResult = jSon.getInt("approvalResult");
                boolean toApply = jSon.getBoolean("ToApply");
                
                Resources res = IMSdkEntry.INSTANCE.context.getResources();
                long friendId = getPeerUid();
                String friendName =  DownloadRegistry.INSTANCE.session.getUserName(friendId);
                long groupID = StringUtils.parseLongSafe(groupId);
                String masterName = "";
                // groupName starts as the raw groupId and is looked up only for the reject texts.
                String groupName = groupId;
                // approvalType 1 is tested first, whatever ToApply says.
                if (approvalType == 1) {
                    if (approvalResult == 1) {
                        // 调用用户名接口
                        masterName = DownloadRegistry.INSTANCE.session.getMemberName(groupID, DownloadRegistry.INSTANCE.session.getUid());
                        oriMessage =  String.format(
                                        res.getString(R.string.your_friend_agree_joined_group), 
                                        friendName, friendId, masterName, groupID);

                    }
                    else {
                        groupName = DownloadRegistry.INSTANCE.session.getGroupName(groupID);
                        oriMessage =  String.format(
                                        res.getString(R.string.your_friend_reject_joined_group), 
                                        friendName, friendId, groupName, groupID);
                        
                    }
                }
                else if (approvalType == 0 && !toApply) {
                    if (approvalResult == 1) {
                        masterName = DownloadRegistry.INSTANCE.session.getMemberName(groupID, DownloadRegistry.INSTANCE.session.getUid());
                        oriMessage =  String.format(
                                res.getString(R.string.manager_agree_you_joined_group), 
                                masterName, groupID, friendName, friendId);
                        // Accepted into the group: loginInit runs on a new ChatGroup for this
                        // group and type, as a side effect of building the text.
                        new ChatGroup(groupId, groupType).loginInit();

                    }
                    else {
                        groupName = DownloadRegistry.INSTANCE.session.getGroupName(groupID);
                        oriMessage =  String.format(
                                        res.getString(R.string.manager_reject_you_joined_group), 
                                        groupName, groupID, friendName, friendId);
                        
                    }
                }
                else if (toApply) {
                    // 调用用户名接口
                    masterName = DownloadRegistry.INSTANCE.session.getMemberName(groupID, DownloadRegistry.INSTANCE.session.getUid());
                    if (approvalType != 1) {
                        oriMessage =  String.format(
                                res.getString(R.string.your_friend_request_to_join_group), 
                                friendName, friendId, masterName, groupID);
                    }
                    else {
                        oriMessage =  String.format(
                                res.getString(R.string.your_friend_ask_u_to_join_group), 
                                friendName, friendId, masterName, groupID);
                    }
                       
                }
                // When no branch matches, such as approvalType 2 without ToApply, body becomes the
                // unchanged JSON in oriMessage.
                body = oriMessage;
            } catch (JSONException e) {
                DownloadRegistry.INSTANCE.recordSerializer.deserialize(this);
            }
        }
        return false;
    }

    /**
     * Only 0 (add to the recent list) and 3 (remove the shared system contact) act; other page
     * types do nothing.
     */
    @Override
    public void setPages(int pageType) {
        switch (pageType) {
            case 0:
                enqueueApprovalMessage();
                break;
            case 3:
                SystemContact systemContact = new SystemContact();
                systemContact.setExtraId("0");
                RecentContactList.INSTANCE.removeItem(systemContact);
                break;
        }

    }

    /**
     * Writes into the shared system contact and always asks the list to notify; a null body is
     * first replaced by the error text.
     */
    private void enqueueApprovalMessage() {
        SystemContact systemContact = new SystemContact();
        systemContact.setTime(createDate * 1000L);
        if (null == body) {
            body = IMSdkEntry.INSTANCE.context.getString(R.string.chat_error_msg);
        }
        systemContact.setExtraId("0");
        systemContact.setMultipleId(multiId);
        systemContact.setLastState(state);
        systemContact.setLastMsgId(generateId);
        systemContact.setLastMsg(body);
        systemContact.setLastMsgType(messageContentType);
        systemContact.setLastMsgServerId(msgId);
        systemContact.setAckType(ackFlag);
        systemContact.setParent(parentId);
        RecentContactList.INSTANCE.updateItem(systemContact, true, 100);
    }

    /**
     * toSelf is ignored; the avatar is always the peer's.
     */
    @Override
    public void loadImage(ImageView view, boolean toSelf) {
        DownloadRegistry.INSTANCE.imageLoader.loadAvatar(view, getPeerUid());

    }

    /**
     * This and bindContext are left empty, so this kind opens no screen and binds nothing.
     */
    @Override
    public void setVisible(boolean visible, Context context) {

    }

    @Override
    public void bindContext(final Context context) {

    }

    /**
     * Reads the columns that toContentValues writes. Because body is set from oriMessage, isRead
     * parses JSON only when the stored message is null.
     */
    @Override
    public void readCursor(Cursor cursor) {
        super.readCursor(cursor);
        uidTo = cursor.getLong(cursor.getColumnIndex("uidto"));
        groupType = cursor.getInt(cursor.getColumnIndex("grouptype"));
        groupId = cursor.getString(cursor.getColumnIndex("gid"));
        approvalResult = cursor.getInt(cursor.getColumnIndex("appro_result"));
        approvalType = cursor.getInt(cursor.getColumnIndex("appro_type"));
        approvalText = cursor.getString(cursor.getColumnIndex("appro_str"));
        ackType = cursor.getInt(cursor.getColumnIndex("acttype"));
        messageContentType = cursor.getInt(cursor.getColumnIndex("type"));
        multiId = cursor.getLong(cursor.getColumnIndex("mulptid"));
        body = oriMessage;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = super.toContentValues();
        values.put("uidto", uidTo);
        values.put("grouptype", groupType);
        values.put("gid", groupId);
        values.put("appro_result", approvalResult);
        values.put("appro_type", approvalType);
        values.put("appro_str", approvalText);
        values.put("acttype", ackType);
        values.put("type", messageContentType);
        values.put("mulptid", multiId);
        return values;
    }

    /**
     * A string payload takes priority over groupId.
     */
    @Override
    public Object getPrimaryKey() {
        return payload == null ? groupId : payload;
    }

    /**
     * A Long becomes the group id as text and a String becomes the payload; null or any other type
     * is only logged.
     */
    @Override
    public void setTag(Object obj) {
        if (obj instanceof Long) {
            groupId = obj.toString();
        } else if (obj instanceof String) {
            payload = obj.toString();
        } else {
            FileLogger.error("CHAT", "setTypeId type error");
        }
    }

    /**
     * The handler is created on first use and reused, so each message keeps a single
     * OfflineMessageHandler.
     */
    @Override
    public ChatHandler getHolder() {
        if (handler == null) {
            handler = new OfflineMessageHandler(this);
        }
        return handler;
    }

    /**
     * Any GroupApprovalMessage matches, whatever its group; null and other types do not.
     */
    @Override
    public boolean matchesTag(Object tag) {
        return tag instanceof GroupApprovalMessage ? true : false;
    }

}
