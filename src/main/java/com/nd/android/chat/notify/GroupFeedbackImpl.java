/*
 * Handles group command results from the IM SDK. Login and receive results go straight to the
 * matching IGroup found by GroupLoginManager. Each other command is matched against an entry in
 * ChatConfig's pending list, and that entry is removed so a result is handled once; a result with
 * no pending entry is ignored. Status 200 is mostly reported to the session as 0 and failures as
 * -2, and a 404 also calls GroupLoginManager.signal. Quitting or dismissing a group also drops its
 * recent contact entry and its login tracking.
 */
package com.nd.android.chat.notify;

import com.common.CommonUtils;
import com.nd.android.cache.DownloadRegistry;
import com.nd.android.chat.message.ChatConfig;
import com.nd.android.chat.message.factory.SessionRecordRegistry;
import com.nd.android.chat.message.request.base.RecentContact;
import com.nd.android.chat.message.sync.RecentContactList;
import com.nd.android.chat.util.FileLogger;
import com.nd.android.chat.util.StringUtils;
import com.nd.android.u.cloud.bean.ContentType;

import ims.outInterface.IGroup;
import ims.outInterface.IGroupFeedbackNotify;

import java.util.Iterator;

/**
 * 入口层的群指令回调接口
 *
 * @see IGroupFeedbackNotify
 */
public class GroupFeedbackImpl implements IGroupFeedbackNotify {
    @Override
    public void groupLoginFeedbak(String gid, int groupType, int statusCode) {
        // Results for a gid that is not in GroupLoginManager's list are dropped.
        IGroup group = GroupLoginManager.INSTANCE.findGroup(gid);
        if (group != null) {
            group.onLoginFeedback(statusCode);
        }
    }

    @Override
    public void groupReceiveMsgFeedbak(String gid, int groupType, int statusCode) {
        IGroup group = GroupLoginManager.INSTANCE.findGroup(gid);
        if (group != null) {
            group.onReceiveMessageFeedback(statusCode);
        }
    }

    @Override
    public void quitGroup(String groupId, int groupType, int statusCode) {//退群反馈
        // Only a group type equal to ContentType.getBufferSize() is handled; other types are
        // ignored.
        if (groupType == ContentType.getBufferSize()) {
            String key = CommonUtils.concat(groupId, "QUIT_GROUP");
            // The pending key, built from groupId and "QUIT_GROUP", must exist; it is removed
            // first, so a repeated result finds nothing.
            if (ChatConfig.getInstance().getPendingList().contains(key)) {
				ChatConfig.getInstance().getPendingList().remove(key);

				if (statusCode == 200) {
					// A record from SessionRecordRegistry.findRecord(1) is given this group's type
					// and id and passed to RecentContactList.removeItem. The group then leaves
					// GroupLoginManager's list and timeout map.
					RecentContact item = SessionRecordRegistry.INSTANCE.findRecord(1);
					item.setSubType(groupType);
					item.setExtraId(groupId);
					RecentContactList.INSTANCE.removeItem(item);

					GroupLoginManager.INSTANCE.removeGroupById(groupId);
				} else {
					if (statusCode == 404) {
						FileLogger.error("CHAT", "quitGroup fail:" + statusCode);
						GroupLoginManager.INSTANCE.signal();
					}
					// Any non-200 code is turned into -2 here, so the call below sends 0 only for
					// 200.
					statusCode = -2;
				}

				DownloadRegistry.INSTANCE.session.onGroupQuit(groupId, groupType, statusCode == 200 ? 0 : -2);
			}
        }
    }

    @Override
    public void addGroupMemmber(int groupType, int statusCode) {//邀请加入反馈
        // Pending keys are scanned for one that holds "ADD_MEMBER" and splits on commas into
        // exactly two parts, the second parsing to groupType; a key such as "ADD_MEMBER,5" matches
        // groupType 5. Only the first match is handled, then the loop stops.
        Iterator<String> iterator = ChatConfig.getInstance().getPendingList().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (key != null && key.contains("ADD_MEMBER")) {
                String[] s = key.split(",");
                if (s != null && s.length == 2 && groupType == StringUtils.parseIntSafe(s[1])) {
                    ChatConfig.getInstance().getPendingList().remove(key);
                    // Both 200 and 201 count as success. A 404 calls signal but, unlike other
                    // failures, reports nothing to the session.
                    if (statusCode == 200 || statusCode == 201) {
                        DownloadRegistry.INSTANCE.session.onAddMember(0);
                    } else {
                        if (statusCode == 404) {
                            GroupLoginManager.INSTANCE.signal();
                        } else {
                            FileLogger.error("CHAT", "addGroupMemmber statusCode:" + statusCode + ",key=" + key);
                            DownloadRegistry.INSTANCE.session.onAddMember(-2);
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void deleteGroupMemmber(int groupType, int statusCode) {//踢人离群反馈
        // Keys are matched the same way as in addGroupMemmber, here with "DEL_MEMBER".
        Iterator<String> iterator = ChatConfig.getInstance().getPendingList().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (key != null && key.contains("DEL_MEMBER")) {
                String[] s = key.split(",");
                if (s != null && s.length == 2 && groupType == StringUtils.parseIntSafe(s[1])) {
                    ChatConfig.getInstance().getPendingList().remove(key);
                    // Only 200 succeeds. A 404 calls signal without any session callback; any
                    // other code reports -2.
                    if (statusCode == 200) {
                        DownloadRegistry.INSTANCE.session.onDeleteMember(0);
                    } else if (statusCode == 404) {
                        FileLogger.error("CHAT", "deleteGroupMemmber fail:" + statusCode);
                        GroupLoginManager.INSTANCE.signal();
                    } else {
                        DownloadRegistry.INSTANCE.session.onDeleteMember(-2);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void modGroupNotice(int groupType, int statusCode) {//更新公告反馈
        // Keys are matched as in addGroupMemmber, here with "MODIFY_NOTICE"; only the first
        // matching key is used.
        Iterator<String> iterator = ChatConfig.getInstance().getPendingList().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (key != null && key.contains("MODIFY_NOTICE")) {
                String[] s = key.split(",");
                if (s != null && s.length == 2 && groupType == StringUtils.parseIntSafe(s[1])) {
                    ChatConfig.getInstance().getPendingList().remove(key);
                    if (statusCode == 200) {
                        DownloadRegistry.INSTANCE.session.onModifyNotice(0);
                    } else {
                        // Unlike the member commands, a 404 here calls signal and still reports -2
                        // to the session.
                        if (statusCode == 404) {
                            FileLogger.error("CHAT", "modGroupNotice fail:" + statusCode);
                            GroupLoginManager.INSTANCE.signal();
                        }
                        DownloadRegistry.INSTANCE.session.onModifyNotice(-2);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void groupTransf(String gid, int groupType, int statusCode) {//转让群反馈
        // The key is built from gid and "TRANSFER"; a result without that pending entry is
        // ignored.
        String key = CommonUtils.concat(gid, "TRANSFER");
        if (ChatConfig.getInstance().getPendingList().contains(key)) {
            ChatConfig.getInstance().getPendingList().remove(key);
            if (statusCode != 200) {
                if (statusCode == 404) {
                    FileLogger.error("CHAT", "groupTransf fail:" + statusCode);
                    GroupLoginManager.INSTANCE.signal();
                }
                // Any non-200 code becomes -2, so the session sees 0 only for 200.
                statusCode = -2;
            }
            DownloadRegistry.INSTANCE.session.onTransfer(statusCode == 200 ? 0 : -2);
        }
    }

    @Override
    public void groupDismiss(String groupID, int groupType, int statusCode) {
        // The key is built from groupID and "DISMISS_GROUP"; a result without that pending entry
        // is ignored.
        String key = CommonUtils.concat(groupID, "DISMISS_GROUP");
        if (ChatConfig.getInstance().getPendingList().contains(key)) {
            ChatConfig.getInstance().getPendingList().remove(key);

            if (statusCode == 200) {
                // On success the group's recent contact entry is removed as in quitGroup, here
                // with the type ContentType.getBufferSize(). The group also leaves
                // GroupLoginManager.
                RecentContact item = SessionRecordRegistry.INSTANCE.findRecord(1);
                item.setExtraId(groupID);
                item.setSubType(ContentType.getBufferSize());
                RecentContactList.INSTANCE.removeItem(item);

                GroupLoginManager.INSTANCE.removeGroupById(groupID);
            } else {
                if (statusCode == 404) {
                    FileLogger.error("CHAT", "groupDismiss fail:" + statusCode);
                    GroupLoginManager.INSTANCE.signal();
                }
                statusCode = -2;
            }

            DownloadRegistry.INSTANCE.session.onGroupDismiss(groupID, statusCode == 200 ? 0 : -2);
        }
    }

}
