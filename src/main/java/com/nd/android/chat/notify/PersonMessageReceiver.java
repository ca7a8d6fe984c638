/*
 * Receives one-to-one chat callbacks from the IM SDK. Most become ChatMessages dispatched through
 * AsyncDispatcher; some become Android Messages sent with notifyMessage, for content type 197,
 * multi-login points and online status. Text, audio and file messages from a uid the session marks
 * as blocked are acknowledged with IMSdk.ackReceiveMessage and dropped. Text first goes through
 * tryHandleSpecialMessage, which consumes the types it handles, and only types 0 and 195 reach the
 * normal path. Every built message comes from buildPersonMessage, and messages from the user's
 * other login points are dispatched without notification.
 */
package com.nd.android.chat.notify;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.common.Entity.ErpTaskInfo;
import com.nd.android.u.chat.R;
import com.nd.android.cache.DownloadRegistry;
import com.nd.android.chat.message.dispatch.AsyncDispatcher;
import com.nd.android.chat.message.factory.AppMessageFactory;
import com.nd.android.chat.message.factory.MessageBuilderRegistry;
import com.nd.android.chat.message.factory.ParserRegistry;
import com.nd.android.chat.message.model.ChatMessage;

import ims.IMSdk;
import ims.IMSdkEntry;
import ims.bean.NDMessage;
import ims.outInterface.IPersonMessageNotify;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonMessageReceiver implements IPersonMessageNotify
{

    @Override
    public void receiveTextMessage(NDMessage message)
    {
        long from = message.uidFrom;
        if(DownloadRegistry.INSTANCE.session.isBlocked(from)){
        	IMSdk.ackReceiveMessage(message);
            return;
        }
        String context = message.oriMessage;
        long createdate = message.createDate;
        int contentType = message.messageContentType;
        long msgId = message.msgId;
        long multiId = message.multiId;
        int bodyType = message.ackType;
        if (tryHandleSpecialMessage(context, from,createdate ,contentType,msgId,multiId,bodyType)){
            return;
        }
        int specialType = 0;
        // The switch falls through from 195 into 0. Type 195 sets the flag value to 1 while type 0
        // keeps it at 0, so 195 yields setFlag(1, false) and 0 yields setFlag(0, false); any other
        // type is dropped.
        switch (contentType){
        	case 195:
        		specialType = 1;
        	case 0:
        		break;
        	default:
        		return;
        }
        ChatMessage chatMessage = buildPersonMessage(contentType,from,
        		DownloadRegistry.INSTANCE.session.getSelfUid(),createdate,context,msgId,multiId,bodyType);
        chatMessage.setFlag(specialType, false);
        AsyncDispatcher.getInstance().dispatchAsync(chatMessage.getHolder(),true);
    }

    /**
     * Returns true when the message was consumed, whether dispatched or deliberately dropped, and
     * false when the caller should continue. A null text, or content type 193 or 196, is dropped
     * outright.
     */
    private boolean tryHandleSpecialMessage(String context, long from,long createdate,int contentType,long msgId,long multiId,int bodyType)
    {
        if (context == null 
        		|| contentType == 193 
        		|| contentType == 196)
        {
            return true;
        }
        // Type 100 from a positive uid with a JSON body field is re-sent as plain type 0 text with
        // flag 0. An empty body falls through to the app message path below.
        if (from > 0 && contentType == 100)
        {
            String body = extractBody(context, from,contentType);
            if(!TextUtils.isEmpty(body)){
                ChatMessage chatMessage = buildPersonMessage(0,from,
                		DownloadRegistry.INSTANCE.session.getSelfUid(), createdate, body, msgId,multiId,bodyType);
                chatMessage.setFlag(0, false);
                AsyncDispatcher.getInstance().dispatchAsync(chatMessage.getHolder(),true);
                return true;
            }           
        }
        // Type 197 is forwarded as Android message what 26, carrying the sender, the type,
        // file_key and msg_id. A success value of 0 drops it, but malformed JSON still sends the
        // message with only uidFrom and type.
        if (contentType == 197){
            Message msg = new Message();
            msg.what = 26;
            Bundle bundle = new Bundle();
            bundle.putLong("uidFrom", from);
            bundle.putInt("type", contentType);
            try {
                JSONObject object=new JSONObject(context);
                if(object.optInt("success")==0)return true;
                bundle.putString("fileKey", object.optString("file_key"));
                bundle.putLong("msgId", object.optLong("msg_id"));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            msg.setData(bundle);
            AsyncDispatcher.getInstance().notifyMessage(0,msg);
            return true;
        }
    	if (contentType == 100 || 
    		contentType == 200
    	|| contentType == 101)
        {
    		// Type 101 text containing the ERP_TASK app tag is ignored when the user sent it.
    		// Otherwise the XML is parsed into an ErpTaskInfo and the raw text is dispatched as a
    		// normal message.
    		if(contentType==101&&
    				context.contains("<app business=\"ERP_TASK\">")){
    			long uid = DownloadRegistry.INSTANCE.session.getSelfUid();
    			if(from == uid)
    				return true;
    			new ErpTaskInfo().parseXml(context);
                ChatMessage chatMessage = buildPersonMessage(contentType,from,uid,
                		createdate,context,msgId,multiId,bodyType);
                AsyncDispatcher.getInstance().dispatchAsync(chatMessage.getHolder(),true);
    			return true;
    		}
    		// Other app types go to AppMessageFactory with the create date narrowed to int. A null
    		// result returns false, and the caller's switch then drops the message because it is
    		// neither 0 nor 195.
    		ChatMessage chatMessage = AppMessageFactory.INSTANCE.parseAppMessage(context, from,
    		(int)createdate,contentType,msgId,multiId);
            if (chatMessage != null)
            {
            	chatMessage.setFileType(bodyType);
            	AsyncDispatcher.getInstance().dispatchAsync(chatMessage.getHolder(),true);
            	return true;
            }
        }
    	
        return false;
    }

    /**
     * Returns null unless contentType is 100 and the uid is positive, and malformed JSON also
     * yields null. A missing body field yields an empty string through optString.
     */
    public static String extractBody(String context, long uid_from,int contentType)
    {
        String body = null;
        if (contentType == 100 && uid_from > 0)
        {
            try
            {
                JSONObject jsonObject = new JSONObject(context);
                if(jsonObject!=null)
                	body = jsonObject.optString("body");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return body;
    }

	/**
	 * Handles messages the user sent from another login point. The user's own uid is passed where
	 * incoming messages pass the sender, uidTo is passed as the second id, the multi id is 0, flag
	 * 1 is set and nothing notifies. Content types 1, 3, 65 and 195 are skipped.
	 */
	@Override
	public void receiveOtherPointMessage(NDMessage message) {
		int contentType = message.messageContentType;
		long uidTo = message.uidTo;
		long createdate = message.createDate;
		String context = message.oriMessage;
		long msgId = message.msgId;
        if(contentType == 3 ||
        		contentType==1 
        		||contentType== 65 ||
        		contentType==195) return;
        ChatMessage chatMessage = buildPersonMessage(contentType,
        DownloadRegistry.INSTANCE.session.getSelfUid(),uidTo,
        createdate,context,msgId,0,message.ackType);
        chatMessage.setFlag(1, false);
        AsyncDispatcher.getInstance().dispatchAsync(chatMessage.getHolder(),false);
	}

    @Override
    public void receiveAudioMessage(NDMessage message)
    {
        long from = message.uidFrom;
        long multiId = message.multiId;
        long msgId = message.msgId;
        if(DownloadRegistry.INSTANCE.session.isBlocked(from)){
        	IMSdk.ackReceiveMessage(message);
            return;
        }
        String fkey  =  message.fKey;
        long createDate = message.createDate;
        int bodyType = message.ackType;
        int duration = message.duration;
        Context context = IMSdkEntry.INSTANCE.context;
        String path = ParserRegistry.INSTANCE.createParser(1, 3).format(fkey,message.fileOwner,3);
        // The message is built as type 20480 with empty text; the priority is then overwritten
        // with 3 and the localized chat_audio string becomes the sender text.
        ChatMessage chatMessage = buildPersonMessage(20480,
        from, DownloadRegistry.INSTANCE.session.getSelfUid(), createDate, "", msgId,multiId,bodyType);
        chatMessage.setGroupName(path);
        chatMessage.setUrl(fkey);
        chatMessage.setChatType(duration);
        chatMessage.setPriority(3);
        chatMessage.setSender(context.getString(R.string.chat_audio));
        // generateId is passed as the third argument of buildFileInfoJson, which stores it under
        // sessionId.
        String body = buildFileInfoJson(message.fileOwner, fkey,message.generateId);
        chatMessage.setFileName(body);
        chatMessage.setExtraText(message.fileName);
        chatMessage.setFileSize(message.totalSize);
        AsyncDispatcher.getInstance().dispatchAsync(chatMessage.getHolder(),true);
    }

    /**
     * Builds a JSON object with the keys fileOwner, fkey and sessionId. Android's JSONObject.put
     * leaves out a key whose value is null, and a JSONException only prints a stack trace, so a
     * partial object is still returned.
     */
    public static String buildFileInfoJson(String appId,String fkey,String filename){
        JSONObject jsonObject =new JSONObject();
        try
        {
            jsonObject.put("fileOwner",appId);
            jsonObject.put("fkey",fkey);
            jsonObject.put("sessionId",filename);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void receiveFileMessage(NDMessage message)
    {
        long from = message.uidFrom;
        if(DownloadRegistry.INSTANCE.session.isBlocked(from)){
        	IMSdk.ackReceiveMessage(message);
            return;
        }
        long multiId = message.multiId;
        long msgId = message.msgId;
        String fkey = message.fKey;
        long createDate = message.createDate;
        int bodyType = message.ackType;
        String path = ParserRegistry.INSTANCE.createParser(1, 80).format(fkey, message.fileOwner,80);
        // The message is built as type 20481, then its priority is set to 80 and its path comes
        // from the type-80 parser. The file name goes to extra text and the total size to file
        // size.
        ChatMessage chatMessage = buildPersonMessage(20481,
        from, DownloadRegistry.INSTANCE.session.getSelfUid(), createDate, "", msgId, multiId,bodyType);
        chatMessage.setGroupName(path);
        chatMessage.setPriority(80);
        chatMessage.setExtraText(message.fileName);
        chatMessage.setUrl(fkey);
        chatMessage.setFileSize(message.totalSize);
        AsyncDispatcher.getInstance().dispatchAsync(chatMessage.getHolder(),true);
    }

    @Override
    public void showMultiLoginStatus(long uid,int[] points)
    {
        // Forwards the uid and the point array, stored under MULTI_POINTS, as Android message what
        // 25 to notifyMessage with target 0.
        Message message = new Message();
        message.what = 25;
        message.obj = uid;
        Bundle b = new Bundle();
        b.putIntArray("MULTI_POINTS", points);
        message.setData(b);
        AsyncDispatcher.getInstance().notifyMessage(0,message);
    }

    @Override
    public void showOnlineStatus(long uid,int status, String time)
    {
        // The time string is not forwarded; only the uid and status go out, as message what 24.
        Message message = new Message();
        message.what = 24;
        message.obj = uid;
        message.arg1 = status;
        AsyncDispatcher.getInstance().notifyMessage(0,message);
    }

    @Override
    public void notifySignatureChanged(long uid,String signature)
    {
        DownloadRegistry.INSTANCE.session.setSignature(uid, signature);
    }

	@Override
	public void notifyOtherPointReceiveFile(NDMessage message) {
		Context context = IMSdkEntry.INSTANCE.context;
    	// Builds a type 80 notice from the clientservicefile string followed by the file name. It
    	// is passed from the user to uidTo with msg id 0, flagged 1 and dispatched without
    	// notification.
    	String content = new StringBuilder().append(
				context.getString(R.string.clientservicefile)).append(message.fileName)
				.toString();
    	ChatMessage chatMessage = buildPersonMessage(80,
    			DownloadRegistry.INSTANCE.session.getSelfUid(),message.uidTo,message.createDate,
				content,0,0,message.ackType);
    	if(chatMessage!=null){
    		chatMessage.setFlag(1, false);
    		AsyncDispatcher.getInstance().dispatchAsync(chatMessage.getHolder(),false);
    	}
	}

    @Override
    public void notifySysavaterChanged(long userId, int sysType)
    {
        DownloadRegistry.INSTANCE.session.setSysAvatar(userId, sysType);
    }
    
    /**
     * Each parameter feeds one setter: groupId to setGroupId, senderId to setReceiverId, msgId to
     * setMsgId, context to setSender, time to setTime and multiId to setDuration. Callers pass the
     * create date as msgId and the server message id as time, so this argument order must be kept.
     */
    public static ChatMessage buildPersonMessage(int contentType,
    		long groupId,long senderId,long msgId,String context,long time,long multiId,int bodyType){
    	ChatMessage chatMessage = MessageBuilderRegistry.INSTANCE.createDefault();
        chatMessage.setPriority(contentType);
        chatMessage.setGroupId(groupId);
        chatMessage.setReceiverId(senderId);
        chatMessage.setMsgId(msgId);
        chatMessage.setSender(context);
        chatMessage.setTime(time);
        chatMessage.setDuration(multiId);
        chatMessage.setFileType(bodyType);
    	return chatMessage;
    }
}
