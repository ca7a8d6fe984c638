/*
 * Receives group chat notifications from the IM SDK through the IGroupMsgNotify callbacks and
 * turns each one into a ChatMessage whose holder is handed to AsyncDispatcher. Text, audio,
 * share-file and unit messages are all assembled by the static buildGroupMessage helper, while app
 * messages go through AppMessageFactory. The text, audio and share-file callbacks first read the
 * group's state from the session: state 0 drops the message, state 2 dispatches it without
 * notification, and any other state dispatches it with notification. Text and audio also filter
 * out the user's own sends whose multi id equals ChatConfig's lastTime.
 */
package com.nd.android.chat.notify;

import android.text.TextUtils;

import com.nd.android.cache.DownloadRegistry;
import com.nd.android.chat.message.ChatConfig;
import com.nd.android.chat.message.dispatch.AsyncDispatcher;
import com.nd.android.chat.message.factory.AppMessageFactory;
import com.nd.android.chat.message.factory.MessageBuilderRegistry;
import com.nd.android.chat.message.factory.ParserRegistry;
import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.util.FileLogger;

import ims.IMSdkEntry;
import ims.bean.NDMessage;
import ims.outInterface.IGroupMsgNotify;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupMessageReceiver implements IGroupMsgNotify
{

    /**
     * The echo check needs both the multi id and the sender to match. For example, multiId 500
     * from the user with lastTime 500 is only logged, while multiId 500 from another uid is
     * processed normally.
     */
    @Override
    public void receiveTextMessage(NDMessage message)
    {
        long curMult_id = ChatConfig.getInstance().lastTime;
        long message_mult_id = message.multiId;
        long fromId = message.uidFrom;
        // Own message echoed back with the multi id already handled locally
        if ((message_mult_id == curMult_id)
        	&& DownloadRegistry.INSTANCE.session.getSelfUid() == fromId)
        {
        	// The duplicate is written both to the error log and to the log file, with the server
        	// and local ids, and nothing is dispatched.
        	FileLogger.error("IMS_ERROR", "same mult_id");
        	String msg = "server mult_id="+message_mult_id+",localMultiId="+curMult_id;
        	FileLogger.writeToLogFile(IMSdkEntry.INSTANCE.context,msg);
        }
        else
        {
            String sendGroupId = message.groupId;
            int groupType = message.groupType;
            int status = DownloadRegistry.INSTANCE.session.getGroupState(sendGroupId);
            // A state of 0 drops the message silently; a state of 2 keeps it but turns
            // notification off.
            if (status != 0)
            {
                boolean isNotify = status != 2;
                long uidFrom = message.uidFrom;
                int contentType = message.messageContentType;
                long createdate = message.createDate;
                String context = message.oriMessage;
                long msgId = message.msgId;
                long multiId = message.multiId;
                int bodyType = message.ackType;
                ChatMessage chatMessage = buildGroupMessage(groupType,sendGroupId,uidFrom,contentType,createdate,context,msgId,multiId,bodyType);
                // Messages the user sent from elsewhere are stored but never notify, whatever the
                // group state is.
                if(uidFrom==DownloadRegistry.INSTANCE.session.getSelfUid()){
                	isNotify = false;
                }
                AsyncDispatcher.getInstance().dispatchAsync(chatMessage.getHolder(),isNotify);
            }
        }
    }

    @Override
    public void receiveAudioMessage(NDMessage message)
    {
        long curMult_id = ChatConfig.getInstance().lastTime;
        long message_mult_id = message.multiId;
        long fromId = message.uidFrom;
        // This is the same echo filter as receiveTextMessage, but a matching message is dropped
        // without logging.
        if (!((message_mult_id == curMult_id)
        	&&DownloadRegistry.INSTANCE.session.getSelfUid() == fromId))
        {
            String groupId = message.groupId;
            int groupType = message.groupType;
            int status = DownloadRegistry.INSTANCE.session.getGroupState(groupId);
            if (status != 0)
            {
                boolean isNotify = status != 2;
                String fileOwner = message.fileOwner;
                String fkey = message.fKey;
                // The parser built with (1, 3) turns the file key and owner into a path. That path
                // is passed as the message text and also stored through setGroupName, while the
                // raw key is kept as the URL.
                String path = ParserRegistry.INSTANCE.createParser(1, 3).format(fkey, fileOwner, 3);
                ChatMessage chatMessage = buildGroupMessage(groupType, groupId, fromId,
                3, message.createDate, path, message.msgId,message.multiId,message.ackType);
                chatMessage.setReceiverId(DownloadRegistry.INSTANCE.session.getSelfUid());
                chatMessage.setGroupName(path);
                chatMessage.setUrl(fkey);
                chatMessage.setFileType(message.ackType);
                // The audio duration is stored through setChatType.
                chatMessage.setChatType(message.duration);
                AsyncDispatcher.getInstance().dispatchAsync(chatMessage.getHolder(),isNotify);
            }
        }
    }

    /**
     * There is no echo check here, so the user's own share-file messages are dispatched too, and
     * the multi id is passed as 0.
     */
    @Override
    public void receiveShareFileMessage(NDMessage message)
    {
        String groupId = message.groupId;
        int status = DownloadRegistry.INSTANCE.session.getGroupState(groupId);
        if (status != 0)
        {
            boolean isNotify = status != 2;
            long fromId = message.uidFrom;
            String fkey = message.fKey;
            long createdate = message.createDate;
            long msgId = message.msgId;
            int groupType = message.groupType;
            // The sender uid is turned into text so it can serve as the owner argument of the
            // type-80 parser; the audio path uses message.fileOwner instead.
            StringBuilder sb = new StringBuilder();
            sb.append(fromId);
            String path = ParserRegistry.INSTANCE.createParser(1, 80).format(fkey,sb.toString(),80);
            ChatMessage chatMessage = buildGroupMessage(groupType, groupId, fromId, 80,
            createdate, path, msgId,0,message.ackType);
            chatMessage.setReceiverId(DownloadRegistry.INSTANCE.session.getSelfUid());
            chatMessage.setExtraText(message.fileName);
            chatMessage.setGroupName(path);
            chatMessage.setUrl(fkey);
            AsyncDispatcher.getInstance().dispatchAsync(chatMessage.getHolder(),isNotify);
        }
    }

    /**
     * oriMessage must be JSON with a non-empty content field. Empty text, a missing or empty
     * content field, or malformed JSON (which only prints a stack trace) all drop the message.
     * This callback skips the group state check and always notifies.
     */
    @Override
    public void receiveUnitMessage(NDMessage message)
    {
        String extra = message.oriMessage;
        if (!TextUtils.isEmpty(extra))
        {
            try
            {
                JSONObject jsonObject = new JSONObject(extra);
                String body = jsonObject.optString("content");
                if (!TextUtils.isEmpty(body))
                {
                    ChatMessage chatMessage = buildGroupMessage(message.groupType,message.groupId,
                    message.uidFrom, message.messageContentType, message.createDate, 
                    body, message.msgId,message.multiId,message.ackType);
                    AsyncDispatcher.getInstance().dispatchAsync(chatMessage.getHolder(),true);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void receiveAppMessage(NDMessage message)
    {
        // Content type 200 is changed to 100 before building, so both are dispatched with
        // notification. Any other type, or a null result from the factory, dispatches nothing.
        int contentType = message.messageContentType;
        if(contentType == 200)
        	contentType = 100;
        int subid = message.groupType;//表示subtype
        String groupId = message.groupId;
        // The create date is narrowed to int here, so a value above Integer.MAX_VALUE wraps
        // around.
        int createDate = (int)message.createDate;
        long msgId = message.msgId;
        String extra = message.oriMessage;
        ChatMessage chatMessage = AppMessageFactory.INSTANCE.buildGroupAppMessage(groupId,subid,msgId,contentType,createDate,extra);
        if(chatMessage != null){
        	if(contentType == 100){
        		AsyncDispatcher.getInstance().
        		dispatchAsync(chatMessage.getHolder(),true);
        	}
        }
    }
    
    
    /**
     * Creates the message keyed by group id and type, then copies each argument into one setter.
     * The content type goes to setPriority, the sender uid to setGroupId, the create date to
     * setMsgId, the text to setSender, the message id to setTime, the body type to setFileType and
     * the multi id to setDuration. Callers rely on this exact argument order, so swapping
     * parameters would store values in the wrong fields without any error.
     */
    public static ChatMessage buildGroupMessage(int groupType,String groupId,long fromId
    		,int contentType,long createdate,String context,long msgId,long multiId,int bodyType){
        ChatMessage chatMessage = MessageBuilderRegistry.INSTANCE.createByKey(groupId, groupType); 
        chatMessage.setPriority(contentType);
        chatMessage.setGroupId(fromId);
        chatMessage.setMsgId(createdate);
        chatMessage.setSender(context);
        chatMessage.setTime(msgId);
        chatMessage.setFileType(bodyType);
        chatMessage.setDuration(multiId);
        return chatMessage;
    }

}
