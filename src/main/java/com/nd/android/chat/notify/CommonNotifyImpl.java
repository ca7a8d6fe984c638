/*
 * Receives notifications from the IM SDK and passes them into the app's shared singletons.
 * Connection and network state go to ConnectionManager, session and identity changes go to the
 * session held by DownloadRegistry, and group login requests go to GroupLoginManager. The longest
 * path handles a send result: it resolves the sent message to a ChatMessage, updates its stored
 * record, and sets its time and status. When the message's table name holds "<>", it also settles
 * a linked coin transfer message.
 */
package com.nd.android.chat.notify;

import android.os.Handler;
import android.os.Looper;

import com.nd.android.chat.util.ToastUtils;
import com.nd.android.u.chat.R;
import android.text.TextUtils;

import com.common.chat.ConnectionManager;
import com.nd.android.cache.DownloadRegistry;
import com.nd.android.chat.config.cache.DaoManager;
import com.nd.android.chat.message.ChatConfig;
import com.nd.android.chat.message.LoginUser;
import com.nd.android.chat.message.dispatch.AsyncDispatcher;
import com.nd.android.chat.message.factory.AppMessageFactory;
import com.nd.android.chat.message.factory.MessageBuilderRegistry;
import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.message.model.MessageDao;
import com.nd.android.chat.util.FileLogger;
import com.nd.android.chat.util.StringUtils;

import ims.IMSdkEntry;
import ims.bean.NDMessage;
import ims.outInterface.ICommonNotify;

/**
 * 入口层的通知回调接口
 *
 * @see ims.outInterface.ICommonNotify
 */
public class CommonNotifyImpl implements ICommonNotify {
    @Override
    public void setSFSFromLBS(String remark) {
        LoginUser.INSTANCE.remark = remark;
    }

    @Override
    public void setExpiredSid() {
        DownloadRegistry.INSTANCE.session.clearSession();
    }

    @Override
    public void setConnectState(int state) {
        ConnectionManager.getInstance().setConnectState(state);
    }

    @Override
    public void saveOnlineState(int state) {
        // The online state is stored as ConnectionManager's extra value, apart from the connect
        // state set above.
        ConnectionManager.getInstance().setExtra(state);
    }

    @Override
    public void setNetworkState(int netState) {
        ConnectionManager.getInstance().setNetworkState(netState);
    }

    /**
     * Kicked (the account signed in elsewhere): the user is told; the chat stays off (no reconnect on a
     * network change) until the user signs in again.
     */
    @Override
    public void notifyOffline(boolean dueToKick) {
        // The session is told in both cases; only a kick adds the toast.
        DownloadRegistry.INSTANCE.session.setOffline(dueToKick);
        if (dueToKick) {
            // Posting to the main looper shows the toast on the UI thread, whatever thread
            // delivers this callback.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showGlobalToastByResId(R.string.forced_offline_login_again);
                }
            });
        }
    }

    @Override
    public void notifyIdentityExpired(boolean isExpired) {
        DownloadRegistry.INSTANCE.session.setIdentityExpired(isExpired);
    }

    @Override
    public void loginAllGroup() {
        // loadGroups does nothing unless ConnectionManager reports both online and network
        // connected.
        GroupLoginManager.INSTANCE.loadGroups();//尝试登录所有的群
    }

    @Override
    public void notifyMessageSendResult(NDMessage msg) {
        // A null result is ignored. A ChatMessage is used as it is; any other NDMessage is turned
        // into one below, and each step that can't resolve it returns without changing any status.
        if (msg != null) {
            ChatMessage cmsg;
            if (msg instanceof ChatMessage) {
                cmsg = (ChatMessage) msg;
            } else {
                int type;
                // Without a generated id, the type comes from ChatConfig's viewTypeIds keyed by
                // msg.object, and a null or unmapped object ends here silently. With an id, the
                // type is parsed from a segment of it.
                if (TextUtils.isEmpty(msg.generateId)) {
                    if (msg.object == null) {
                        return;
                    }

                    if (ChatConfig.getInstance().viewTypeIds.containsKey(msg.object)) {
                        type = ChatConfig.getInstance().viewTypeIds.get(msg.object);
                    } else {
                        return;
                    }
                } else {
                    type = StringUtils.parseIdSegment(msg.generateId);
                }

                MessageDao dao = DaoManager.getInstance().getDao(type);
                if (dao == null) {
                    FileLogger.error("CHAT", "unknow message type by dboperation:" + type);
                    return;
                }

                cmsg = MessageBuilderRegistry.INSTANCE.create(type, msg.groupId, msg.groupType);
                if (cmsg == null) {
                    FileLogger.error("CHAT", "unknow message type by message" + type);
                    return;
                }

                // The built message is tied to the stored row by wseq; false means no row matched,
                // so there is nothing to update.
                boolean isExists = dao.updateStatus(cmsg.getRecord(), msg.wseq);
                if (!isExists) {
                    FileLogger.error("CHAT", "getLastMessageBywseq failed:" + msg.wseq);
                    return;
                }
            }


            int status;
            // Status 0 marks the message sent and 2 marks it failed. On success msgId is stored as
            // the message time; on failure, a 404 msgId on a group message calls
            // GroupLoginManager.signal and is logged.
            if (msg.isSuccess) {
                cmsg.setTime(msg.msgId);
                status = 0;
            } else {
                status = 2;

                if (msg.msgId == 404 && !TextUtils.isEmpty(msg.groupId)) {
                    GroupLoginManager.INSTANCE.signal();
                    FileLogger.error("CHAT", "send message fail and relogin:" + msg.groupId + "," + msg.groupType);
                    FileLogger.writeToLogFile(IMSdkEntry.INSTANCE.context, "send message fail and relogin:" + msg.groupId + "," + msg.groupType);
                }
            }

            // The coin transfer is settled before the status is set on cmsg.
            if (cmsg.getTableName().contains("<>")) {
                handleCoinTransfer(cmsg.getTableName(), msg.isSuccess);
            }
            cmsg.setStatus(status);
        }
    }

    private void handleCoinTransfer(String info, boolean result) {
        //分为4段，第2~4段依次为subject、type和消息工厂信息
        String[] infos = info.split("<>");
        // Needs exactly four parts: "a<>s<>7<>f" gives subject "s", type 7 and factory info "f".
        // String.split drops trailing empty parts, so a name ending in "<>" gives fewer than four
        // and is skipped.
        if (infos.length == 4) {
            String subject = infos[1];
            int type = StringUtils.parseIntSafe(infos[2]);
            String mfi = infos[3];
            int status = 2;
            ChatMessage item = AppMessageFactory.INSTANCE.createAppMessage(type, mfi);
            item.setSubject(subject);
            // The linked message is looked up through the DAO for type 3; if markRead fails,
            // nothing is dispatched.
            boolean success = DaoManager.getInstance().getDao(3).markRead(item.getRecord());
            if (!success) {
                FileLogger.error("CHAT", "get nd coin trans message fail:" + subject);
                return;
            }
            // Success gives status 0 with flag 1 set true; failure keeps status 2 with flag 0 set
            // false. Listeners then get the item with that status.
            if (result) {
                status = 0;

                item.setFlag(1, true);
            } else {
                item.setFlag(0, false);
            }
            AsyncDispatcher.getInstance().notifyChangedWithType(item, status);
        }
    }

    @Override
    public void setLocalMultiId(long multiId) {
        ChatConfig.getInstance().lastTime = multiId;
    }

}
