/*
 * Represents an application message (category 3) that is stored in the local database, shown in
 * the recent-contact list and can raise a status-bar notification. The constructor fixes
 * messageType at 3 and takes the DAO for that type from DaoManager. Persistence adds the app
 * columns to the base columns, and readCursor ends by reparsing the raw text through isRead, so
 * businessId, appType, appMsgType and body come from oriMessage. setPages takes a code and saves,
 * updates or removes this app's recent-list entry; clearState builds and posts the notification.
 */
package com.nd.android.chat.message.erp;

import android.app.Notification;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.common.smiley.Smileyhelper;
import com.nd.android.u.apprecord.manager.AppRecordManager;
import com.nd.android.cache.DownloadRegistry;
import com.nd.android.u.chat.R;
import com.nd.android.chat.config.cache.DaoManager;
import com.nd.android.chat.message.ChatConfig;
import com.nd.android.chat.message.request.CloudMessageHandler;
import com.nd.android.chat.message.request.base.CodeContact;
import com.nd.android.chat.message.request.base.RecentContact;
import com.nd.android.chat.message.factory.SessionRecordRegistry;
import com.nd.android.chat.message.model.ChatHandler;
import com.nd.android.u.f.player.NotificationHelper;
import com.nd.android.chat.message.sync.RecentContactList;
import com.nd.android.u.text.XmlParser;
import com.nd.android.chat.util.ActivityUtils;
import com.nd.android.chat.util.StringUtils;

import ims.IMSdkEntry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用消息
 */
public class AppMessage extends BaseMessage {

    /**
     * Filled from the "bussid" JSON key when the content parses as JSON; stored as "businessid"
     * and passed on when bindContext opens the app session.
     */
    public String businessId; // 业务编号
    public String appType; // 应用类型
    public int appMsgType;

    public int appId; // 应用Id
    public String appCode; // 应用编码

    /**
     * Resolved once in the constructor; used for the top-activity check in clearState and as the
     * target of startAppActivity.
     */
    protected Class<?> activityClass;

    // 构造时建立此回话的dao
    public AppMessage() {
        activityClass = getActivityClass();
        // Must be set before the DAO lookup on the next line, which selects the DAO by
        // messageType.
        messageType = 3;
        sendChannel = DaoManager.getInstance().getDao(messageType);
    }

    @Override
    public ContentValues toContentValues() {
        // The base call writes the shared columns and also recomputes parentId as a side effect.
        ContentValues initialValues = super.toContentValues();

        initialValues.put("uidto", uidTo);
        initialValues.put("appid", appId);
        initialValues.put("code", appCode);
        initialValues.put("businessid", businessId);
        // ackType goes to the "acttype" column and readCursor reads that same name back, so the
        // two must change together.
        initialValues.put("acttype", ackType);

        initialValues.put("apptype", appType);
        initialValues.put("appmsgtype", appMsgType);
        initialValues.put("mulptid", multiId);

        // 群消息
        initialValues.put("gid", groupId);
        initialValues.put("grouptype", groupType);
        initialValues.put("content_type", messageContentType);
        return initialValues;
    }

    @Override
    public void readCursor(Cursor cursor) {
        // Base columns, including oriMessage, are read first because isRead at the end parses
        // oriMessage.
        super.readCursor(cursor);
        groupId = cursor.getString(cursor.getColumnIndex("gid"));
        groupType = cursor.getInt(cursor.getColumnIndex("grouptype"));
        uidTo = cursor.getInt(cursor.getColumnIndex("uidto"));

        appId = cursor.getInt(cursor.getColumnIndex("appid"));
        appCode = cursor.getString(cursor.getColumnIndex("code"));
        businessId = cursor.getString(cursor.getColumnIndex("businessid"));
        appType = cursor.getString(cursor.getColumnIndex("apptype"));
        appMsgType = cursor.getInt(cursor.getColumnIndex("appmsgtype"));

        ackType = cursor.getInt(cursor.getColumnIndex("acttype"));

        multiId = cursor.getLong(cursor.getColumnIndex("mulptid"));

        messageContentType = cursor.getInt(cursor.getColumnIndex("content_type"));

        // Runs after content_type is read because the parse branch depends on messageContentType;
        // for JSON content it overwrites the apptype, appmsgtype and businessid values just read.
        isRead();
    }

    /**
     * 需要时发出通知栏提醒
     */
    @Override
    public void clearState() {
        // Only apps known to AppRecordManager are notified.
        if (AppRecordManager.getInstance().isRecorded(appId)) {
            // Suppressed only when all three hold: the activity is on top, ChatConfig.userId
            // equals appId, and ownerName equals appCode; any single mismatch posts the
            // notification.
            if (!ActivityUtils.isTopActivity(activityClass) || ChatConfig.getInstance().userId != appId
                    || !ChatConfig.getInstance().ownerName.equals(appCode)) {
                Context context = IMSdkEntry.INSTANCE.context;

                String title = context.getString(R.string.notify_apk);
                String text = Smileyhelper.getInstance().toTipText(body, 0);

                int count = RecentContactList.INSTANCE.getUnreadCount();
                // The total unread count in the recent list is formatted into the notify_remain
                // text.
                String latest = context.getString(R.string.notify_remain, count);

                Intent intent = new Intent();
                intent.setClass(context, getActivityClass());
                // The extras use the same keys as startAppActivity, so the target screen reads
                // them the same way whichever path opened it.
                intent.putExtras(buildExtras(context));
                Notification notification = NotificationHelper.getInstance().createNotification(notifyEnabled, title,
                        latest, text, intent);
                NotificationHelper.getInstance().postNotification(notification, this, Boolean.FALSE);
            }
        }
    }

    protected Bundle buildExtras(Context context) {
        Bundle extras = new Bundle();

        extras.putInt("APPID", appId);
        extras.putString("APPCODE", appCode);
        extras.putString("name", getAppName(context));
        return extras;
    }

    /**
     * 解析消息内容
     */
    @Override
    public boolean isRead() {
        // Returns parseRichText's result for content type 101 and false otherwise; null or empty
        // oriMessage leaves every field unchanged.
        boolean paraseRpc = false;
        if (!TextUtils.isEmpty(oriMessage)) {
            // 支持富文本
            if (messageContentType == 101) {
                paraseRpc = parseRichText();
            } else {
                try {
                    // Example: {"bussid":"b1","msgtype":2,"type":"t","msgbody":"hi"} gives
                    // businessId "b1", appMsgType 2, appType "t" and body "hi"; missing keys yield
                    // "" or 0 through the opt methods.
                    JSONObject json = new JSONObject(oriMessage);
                    businessId = json.optString("bussid");
                    appMsgType = json.optInt("msgtype");
                    appType = json.optString("type");
                    body = json.optString("msgbody");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Text that is not JSON is shown as it is.
                    body = oriMessage;
                }
            }
        }
        return paraseRpc;
    }

    private boolean parseRichText() {
        // A null result means the body element has no fmt attribute, so the raw text becomes the
        // body.
        String[] fmt = XmlParser.extractAttributes(oriMessage, "body", "fmt");
        boolean paraseRpc = false;
        if (fmt == null) {
            body = oriMessage;
        } else {
            // Format 0 takes the text inside span, and format 2 takes the first hyperlink href as
            // remoteUrl with the msg text as body. Any other value, or format 2 without an href,
            // keeps the raw text.
            int format = StringUtils.parseIntSafe(fmt[0]);
            if (format == 0) {
                body = XmlParser.extractText(oriMessage, "span");
            } else if (format == 2) {
                String[] hrefs = XmlParser.extractAttributes(oriMessage, "hyperlink", "href");
                if (hrefs == null) {
                    body = oriMessage;
                } else {
                    remoteUrl = hrefs[0];
                    body = XmlParser.extractText(oriMessage, "msg");
                }
            } else {
                body = oriMessage;
            }
        }
        return paraseRpc;
    }

    /**
     * 0 保存到会话列表 1 更新会话列表状态 3 从会话列表移除
     */
    @Override
    public void setPages(int page) {
        // Values other than 0, 1 and 3 are ignored.
        switch (page) {
        case 0:
            saveAppMessage();
            break;
        case 1:
            // Updates only the state of the list item keyed by generateId.
            RecentContactList.INSTANCE.setItemCount(generateId, state);
            break;
        case 3:
            sendAppMessage();
            break;
        }
    }

    protected void sendAppMessage() {
        // The registry's record for this type is given this app's id and code as its key before
        // removal. The parent record is handled the same way when resolveParentId returns 0 or
        // more, and -1 means there is no parent.
        CodeContact ms = (CodeContact) SessionRecordRegistry.INSTANCE.findRecord(messageType);
        ms.setExtraId(String.valueOf(appId));
        ms.setTag(appCode);
        RecentContactList.INSTANCE.removeItem(ms);

        int type = DownloadRegistry.INSTANCE.resolveParentId(this.messageType, this.appId);
        if (type > -1) {
            RecentContact d = SessionRecordRegistry.INSTANCE.findRecord(type);
            d.setExtraId(String.valueOf(appId));
            d.setTag(appCode);
            RecentContactList.INSTANCE.removeItem(d);
        }

    }

    protected void saveAppMessage() {
        CodeContact contact = new CodeContact();
        // createDate is in seconds, as getTimeOffset also treats it; 1700 becomes 1,700,000 ms.
        contact.setTime(createDate*1000L);
        if (body == null) {
            // A null body is replaced by chat_error_msg on the message itself, so the list entry
            // always has text.
            body = IMSdkEntry.INSTANCE.context.getString(R.string.chat_error_msg);
        }
        contact.setExtraId(String.valueOf(appId));
        contact.setTag(appCode);
        contact.setMultipleId(multiId);

        contact.setLastMsg(body);
        contact.setLastState(state);
        contact.setLastMsgId(generateId);
        contact.setLastMsgType(messageContentType);
        contact.setLastMsgServerId(msgId);
        contact.setAckType(ackFlag);
        contact.setParent(parentId);
        contact.setLocationParts(extras);
        RecentContactList.INSTANCE.updateItem(contact, true, 100);
    }

    @Override
    public void loadImage(ImageView imageView, boolean isLoadByCloud) {
        // isLoadByCloud is ignored; the image is chosen by appId and appCode alone.
        DownloadRegistry.INSTANCE.imageLoader.loadImageRes(imageView, appId, appCode);
    }

    @Override
    public void setVisible(boolean visible, Context context) {
    }

    @Override
    public void bindContext(Context context) {
        DownloadRegistry.INSTANCE.session.open(appId, appCode, businessId, context, false);
    }

    @Override
    public Object getPrimaryKey() {
        // The key is either the payload string stored by setTag(String) or a two-element array
        // such as ["12","erp"] built from appId and appCode.
        return payload != null ? payload : new String[] { String.valueOf(appId), appCode };
    }

    @Override
    public void setTag(Object tag) {
        // The accepted tag forms are Object[] of length 2 or more (appId from the first element,
        // appCode from the second only if it is a String), String (stored as payload only), and
        // anything else (parsed as appId); shorter arrays change nothing.
        if (tag instanceof Object[]) {
            Object[] vals = (Object[]) tag;
            if (vals != null && vals.length > 1) {
                appId = StringUtils.parseIntSafe(vals[0].toString());
                if (vals[1] instanceof String) {
                    appCode = (String) vals[1];
                }
            }
        } else if (tag instanceof String) {
            payload = tag.toString();
        } else {
            appId = StringUtils.parseIntSafe(tag.toString());
        }
    }

    public void startAppActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, activityClass);
        intent.putExtra("APPID", appId);
        intent.putExtra("APPCODE", appCode);
        intent.putExtra("name", getAppName(context));
        context.startActivity(intent);
    }

    public String getAppName(Context context) {
        // 获取应用的名字
        return DownloadRegistry.INSTANCE.session.getAppName(appId, appCode);
    }

    @Override
    public ChatHandler getHolder() {
        // Created lazily and cached, which replaces the base class's MessageHandler with
        // CloudMessageHandler for app messages.
        if (handler == null) {
            handler = new CloudMessageHandler(this);
        }
        return handler;
    }

    @Override
    public boolean matchesTag(Object tag) {
        // Only another AppMessage with the same appId and appCode matches.
        return tag instanceof AppMessage && ((AppMessage) tag).appId == appId
                && ((AppMessage) tag).appCode.equals(appCode);
    }

    @Override
    public boolean equals(Object msg) {
        // Requires the same appId and non-null, equal appCodes, then the same generateId or the
        // same msgId. For example, appId 5 with code "x" and differing generateIds but msgId 900
        // on both gives true.
        if (msg != null && msg instanceof AppMessage) {
            AppMessage oldMsg = (AppMessage) msg;
            if (oldMsg.appId == appId) {
                if (appCode != null && oldMsg.appCode != null) {
                    if (appCode.equals(oldMsg.appCode)) {
                        if (generateId.equals(oldMsg.generateId)) {
                            return true;
                        } else {
                            if (msgId == oldMsg.msgId) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mixes generateId and msgId through the base class.
        return super.hashCode();
    }

}
