/*
 * Models a one-to-one app chat message that opens in ChatActivity_Person with messageType 3.
 * isRead parses the raw XML in oriMessage into fields and sets body from the msg tag.
 * saveAppMessage and clearState then use that body for the recent-contact entry and the
 * notification. getPrimaryKey and setTag carry the message identity, and other overrides load
 * avatars and open profiles.
 */
package com.nd.yuanweather.im.factory.message;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nd.android.cache.DownloadRegistry;
import com.nd.android.chat.message.ChatConfig;
import com.nd.android.chat.message.erp.AppMessage;
import com.nd.android.chat.message.model.ChatHandler;
import com.nd.android.chat.message.request.base.CodeContact;
import com.nd.android.chat.message.sync.RecentContactList;
import com.nd.android.chat.util.ActivityUtils;
import com.nd.android.chat.util.StringUtils;
import com.nd.android.u.apprecord.manager.AppRecordManager;
import com.nd.android.u.f.callbacks.ImageLoader;
import com.nd.android.u.f.player.NotificationHelper;
import com.nd.android.u.text.XmlParser;
import com.nd.android.u.ui.activity.message_chat.ChatActivity_Person;
import com.nd.android.u.ui.datasource.YuanReadMarker;
import com.nd.yuanweather.R;

import ims.IMSdkEntry;

/**
 * Class Name: PersonChatMessage
 * 
 */
public class PersonChatMessage extends AppMessage {

	/** 正文 */
	public String messageText;

	/** 扩展属性 */
	public Object extra;

	public String body2;
	public String format;

	public String permCode;

	public String appBusiness;

	public PersonChatMessage(int appId, String appCode) {
		this.appId = appId;
		this.appCode = appCode;
		activityClass = ChatActivity_Person.class;
		messageType = 3;
	}

	/**
	 * A string payload set through setTag wins. Otherwise the key is built from the parts, e.g.
	 * appId 5, uidFrom 42 and appCode "x" give {"5", "42", "x"}.
	 */
	@Override
	public Object getPrimaryKey() {
		return payload != null ? payload : new String[] { "" + appId, "" + uidFrom, appCode };
	}

	/**
	 * Three shapes are accepted. An array with at least two entries sets appId and uidFrom, plus
	 * appCode when a third String entry exists, while shorter arrays change nothing. A String
	 * becomes the payload, and anything else is parsed as appId; a null tag reaches that last
	 * branch and throws NullPointerException.
	 */
	@Override
	public void setTag(Object objTag) {
		if (objTag instanceof Object[]) {
			Object[] args = (Object[]) objTag;
			if (args != null && args.length > 1) {
				appId = StringUtils.parseIntSafe(args[0].toString());
				uidFrom = StringUtils.parseIntSafe(args[1].toString());
				if (args.length > 2 && args[2] instanceof String) {
					appCode = (String) args[2];
				}
			}
		} else if(objTag instanceof String){
			payload = objTag.toString();
		} else {
			appId = StringUtils.parseIntSafe(objTag.toString());
		}
	}

	@Override
	public boolean isRead() {
		if (!TextUtils.isEmpty(this.oriMessage)) {
			// Parsing runs again on every call and the method always returns false. body is
			// replaced with the msg tag text that saveAppMessage and clearState later display.
			String[] vals = XmlParser.parseTags(this.oriMessage, "body", "fmt", "type", "appid", "permcode", "bussid");
			body2 = vals[0];
			format = vals[1];
			appId = Integer.valueOf(vals[2]);
			appCode = vals[3];
			permCode = vals[4];
			appBusiness = XmlParser.parseTags(this.oriMessage, "app", "business")[0];
			messageText = XmlParser.parseTag(oriMessage, "msg");
			body = messageText;
		}
		return false;
	}

	@Override
	public ChatHandler getHolder() {
		// Created lazily once and reused on later calls.
		if (null == handler) {
			handler = new YuanReadMarker(this);
		}
		return handler;
	}

	@Override
	public void loadImage(ImageView view, boolean usSelfAvater) {
		ImageLoader loader = DownloadRegistry.INSTANCE.imageLoader;
		if (usSelfAvater) {
			loader.loadAvatar(view, DownloadRegistry.INSTANCE.session.getUid());
		} else {
			loader.loadAvatar(view, getPeerUid());
		}
	}

	@Override
	public void setVisible(boolean usSelfAvater, Context context) {
		Bundle bd = new Bundle();
		AppRecordManager manager = AppRecordManager.getInstance();
		if (usSelfAvater) {
			bd.putLong("fid", manager.getCurrentUid());
			manager.open(context, bd, 1);
		} else {
			bd.putLong("fid", uidFrom);
			manager.open(context, bd, 1);
		}
	}

	@Override
	protected void saveAppMessage() {
		CodeContact snap = new CodeContact();
		// createDate is in seconds and is scaled to milliseconds, e.g. 1000 gives 1000000. The
		// 1000L literal makes the product long.
		snap.setTime(createDate * 1000L);
		// A null body is replaced with an error text, so the recent-contact entry always has a
		// last message.
		if (body == null) {
			body = IMSdkEntry.INSTANCE.context.getString(R.string.chat_error_msg);
		}

		snap.setExtraId(String.valueOf(getPeerUid()));
		snap.setTag(appCode);
		snap.setMultipleId(multiId);
		snap.setLastMsg(AppRecordManager.getInstance().getDisplayName(body));
		snap.setLastState(state);
		snap.setLastMsgId(generateId);
		snap.setLastMsgType(messageContentType);
		snap.setLastMsgServerId(msgId);
		snap.setAckType(ackFlag);
		snap.setParent(parentId);
		snap.setLocationParts(extras);
		// isForeign is true when the message came from someone other than the session user.
		boolean isForeign = uidFrom != DownloadRegistry.INSTANCE.session.getUid();
		RecentContactList.INSTANCE.updateItem(snap, isForeign, 100);
	}

	@Override
	public void clearState() {
		Context ctx = IMSdkEntry.INSTANCE.context;

		// No notification for one's own messages or for app ids that AppRecordManager hasn't
		// recorded. It is also skipped when the chat screen is on top and ChatConfig.userId equals
		// the session uid.
		if (uidFrom == DownloadRegistry.INSTANCE.session.getUid()) {
			return;
		}
		if (!AppRecordManager.getInstance().isRecorded(appId)) {
		    return;
        }
		if (ActivityUtils.isTopActivity(this.activityClass)) {
			ChatConfig config = ChatConfig.getInstance();
			if (config.userId == DownloadRegistry.INSTANCE.session.getUid()) {
				return;
			}
		}
		String title = ctx.getString(R.string.notify_apk);
		String tickerText = AppRecordManager.getInstance().getDisplayName(body);
		// The summary line shows the unread total kept by RecentContactList.
		String contextText = ctx.getString(R.string.notify_remain, RecentContactList.INSTANCE.getUnreadTotal()) ;

		Intent intent = new Intent();
		intent.setClass(ctx, ChatActivity_Person.class);
		Bundle extras = new Bundle();
		// Both extras carry the peer uid, so tapping the notification opens ChatActivity_Person
		// for that conversation.
		extras.putLong("fid", getPeerUid());
		extras.putLong("generalid", getPeerUid());
		intent.putExtras(extras);

		Notification notification = NotificationHelper.getInstance().createNotification(false, title, contextText, tickerText, intent);
		NotificationHelper.getInstance().postNotification(notification, this, false);

	}
}
