/*
 * Connects chat features to the host app. Most methods pack their arguments into a new
 * ChatAppAdapter and pass it, with a numeric request code, to ProtocolDispatcher on channel 1. Any
 * answer is then read back from the same adapter's fields. The adapter therefore acts as both
 * request and reply, so its fields are read only after dispatch returns. The remaining methods
 * read or set user and session state directly through AppRecordManager and AppSession.
 */
package com.nd.android.u.api;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.common.AppSession;
import com.common.Entity.LoginFlag;
import com.common.chat.ChatAppAdapter;
import com.common.chat.ProtocolDispatcher;
import com.nd.android.u.AppConstants;
import com.nd.android.u.apprecord.manager.AppRecordManager;

public class ChatServiceImpl {

	public void openUserInfo(Context context, long fid)
	{
		// The user id travels in the bundle under the key "fid".
		Bundle bundle = new Bundle();
		bundle.putLong("fid", fid);
		AppRecordManager.getInstance().open(context, bundle, 1);
	}

	/**
	 * Dispatches on channel 1, passes the result code and the label to the adapter's onResult,
	 * then returns the code. The group and user requests below, apart from open, all go through
	 * this method.
	 */
	private int sendGroupRequest(int what, ChatAppAdapter group, String info)
	{
		int result = ProtocolDispatcher.INSTANCE.dispatch(1, what, group);
		group.onResult(result, info);
		return result;
	}

	public boolean isNotRecorded(long userId)
	{
		return !AppRecordManager.getInstance().isRecorded(userId);
	}

	public void onTransfer(int ret)
	{
		ChatAppAdapter group = new ChatAppAdapter();
		group.intValue = ret;
		int what = 10201;
		sendGroupRequest(what, group, "notifyGroupTransferResult");
	}

	public void onGroupDismiss(String groupId, int ret)
	{
		ChatAppAdapter group = new ChatAppAdapter();
		group.intValue = ret;
		group.stringValue = groupId;
		int what = 10219;
		sendGroupRequest(what, group, "notifyGroupDismissResult");
	}

	public void onGroupQuit(String groupId, int ret, int type)

	{
		ChatAppAdapter group = new ChatAppAdapter();
		group.stringValue = groupId;
		// Result comes first and type second in the int array carried in params.
		int[] params = { ret, type };
		group.params = params;
		int what = 10206;
		sendGroupRequest(what, group, "notifyGroupQuitResult");
	}

	public void onAddMember(int ret)
	{
		int what = 10210;
		ChatAppAdapter group = new ChatAppAdapter();
		group.intValue = ret;
		sendGroupRequest(what, group, "notifyGroupAddMemberResult");
	}

	public void onDeleteMember(int ret)
	{
		int what = 10209;
		ChatAppAdapter group = new ChatAppAdapter();
		group.intValue = ret;
		sendGroupRequest(what, group, "notifyGroupDelMemberResult");
	}

	public void onModifyNotice(int ret)
	{
		int what = 10213;
		ChatAppAdapter group = new ChatAppAdapter();
		group.intValue = ret;
		sendGroupRequest(what, group, "notifyGroupInfoModResult");
	}

	/**
	 * Context goes in params and the bundle in data. This request and openGroup differ only in
	 * code, 10215 versus 10216.
	 */
	public void gotoDiscussionManagerActivity(Context context, Bundle bundle)
	{
		ChatAppAdapter group = new ChatAppAdapter();
		group.params = context;
		group.data = bundle;
		sendGroupRequest(10215, group, "gotoDiscussionManagerActivity");
	}

	public void openGroup(Context context, Bundle bundle)
	{
		ChatAppAdapter group = new ChatAppAdapter();
		group.params = context;
		group.data = bundle;
		sendGroupRequest(10216, group, "gotoGroupManagerActivity");
	}

	// //////////////////////User
	public void setSignature(long userId, String signature)
	{
		ChatAppAdapter group = new ChatAppAdapter();
		group.longValue = userId;
		group.stringValue = signature;
		sendGroupRequest(10003, group, "notifySignatureChanged");
	}

	public void setSysAvatar(long userId, int type)
	{
		ChatAppAdapter group = new ChatAppAdapter();
		group.longValue = userId;
		group.intValue = type;
		sendGroupRequest(10004, group, "notifySysavaterChanged");
	}

	// //////////////////////group
	public void changeGroupInfo(String groupId, int type, String value)

	{
		ChatAppAdapter group = new ChatAppAdapter();
		// Group id comes first and the new value second, while the kind of change travels as
		// intValue.
		final String[] params = { groupId, value };
		group.params = params;
		group.intValue = type;
		int what = 10202;
		sendGroupRequest(what, group, "groupChangeInfo");
	}

	/**
	 * The reply text is read from data only when the code is 0. Any other code is logged and null
	 * is returned.
	 */
	public String getAuthUpdateText(String groupId, long uid, int type)
	{
		ChatAppAdapter group = new ChatAppAdapter();
		group.intValue = type;
		group.longValue = uid;
		group.stringValue = groupId;
		String result = null;
		int what = 10203;
		int rs = sendGroupRequest(what, group, "groupAuthUpdate");
		if (rs == 0)
		{
			result = (String) group.data;
		}
		else
		{
			Log.e("CHAT", "groupUpdateMember:" + rs);
		}
		return result;
	}

	/**
	 * Params carry {optType, groupType} and data carries {uidFrom, uidTo}. On code 0, data is read
	 * back and cast to String, so the handler must replace the uid pair with the reply text.
	 */
	public String getMemberUpdateText(String groupId, long uidFrom, long uidTo, int optType,
			int groupType)

	{
		ChatAppAdapter group = new ChatAppAdapter();
		group.stringValue = groupId;
		int[] ops = { optType, groupType };
		long[] uids = { uidFrom, uidTo };
		group.params = ops;
		group.data = uids;
		String result = null;
		int what = 10204;
		int rs = sendGroupRequest(what, group, "groupUpdateMember");
		if (rs == 0)
		{
			result = (String) group.data;
		}
		else
		{
			Log.e("CHAT", "groupUpdateMember:" + rs);
		}
		return result;
	}

	public void dismissGroup(long groupdId, int isCreator)

	{
		ChatAppAdapter group = new ChatAppAdapter();
		group.longValue = groupdId;
		group.intValue = isCreator;
		int what = 10211;
		sendGroupRequest(what, group, "groupDismessed");
	}

	public void quitGroup(long groupdId, long userId, int type)
	{
		final long[] params = { groupdId, userId };
		ChatAppAdapter group = new ChatAppAdapter();
		group.intValue = type;
		group.params = params;
		int what = 10205;
		sendGroupRequest(what, group, "groupMsgQuit");
	}

	public String getGroupName(long confid, long guid)
	{
		ChatAppAdapter group = new ChatAppAdapter();
		// The two ids go in params in order. The name is read from stringValue whatever the result
		// code.
		final long[] params = { confid, guid };
		group.params = params;
		int what = 10303;
		sendGroupRequest(what, group, "getGroupNameByGUid");
		return group.stringValue;
	}

	/**
	 * The receive type is read from intValue after dispatch, whatever the result code.
	 */
	public int getGroupState(String sessionId)
	{
		ChatAppAdapter group = new ChatAppAdapter();
		group.stringValue = sessionId;
		int what = 10305;
		// 获得信息接收类型
		sendGroupRequest(what, group, "getGroupMsgReceiveType");
		return group.intValue;
	}

	public void addGroupMember(String groupId, int uid, int value)
	{
		final ChatAppAdapter group = new ChatAppAdapter();
		final int[] params = { uid, value };
		group.stringValue = groupId;
		group.params = params;
		int what = 10207;
		sendGroupRequest(what, group, "joinGroup");
	}

	public void refreshDepartment()
	{
		int what = 10212;
		sendGroupRequest(what, new ChatAppAdapter(), "depMemberChangeNotifi");

	}

	public void getOapUserInBackgroundThread(long userId)

	{
		final ChatAppAdapter group = new ChatAppAdapter();
		group.longValue = userId;
		int what = 10017;
		sendGroupRequest(what, group, "getOapUserInBackgroundThread");

	}

	/**
	 * Overload that looks the name up from the local group id alone, with request code 10316.
	 */
	public String getGroupName(long groupId)
	{
		final ChatAppAdapter group = new ChatAppAdapter();
		group.longValue = groupId;
		int what = 10316;
		sendGroupRequest(what, group, "getLocalGroupName");
		return group.stringValue;
	}

	/**
	 * Returns the user id as decimal text. protocolService is not used.
	 */
	public String getMemberName(long protocolService, long userId)
	{
		return userId + "";
	}

	/**
	 * Returns user field 1 only when it is a String, and null for any other value, including null.
	 */
	public String getUserName(long userId)
	{
		Object result = AppRecordManager.getInstance().getUserField(userId, 1);
		if (result instanceof String)
		{
			return (String) AppRecordManager.getInstance().getUserField(userId, 1);
		}
		return null;
	}

	public String getUserSign(long userId)
	{
		ChatAppAdapter group = new ChatAppAdapter();
		group.longValue = userId;
		int what = 10007;
		sendGroupRequest(what, group, "getUserSignature");
		return group.stringValue;
	}

	public String getUserNameWithType(int protocolService, long userId)
	{
		return "";
	}

	/**
	 * Returns the reply from data only when the code is 0 and the value is a String. Otherwise it
	 * returns an empty string, never null.
	 */
	public String getAppName(int protocolService, String appId)
	{
		ChatAppAdapter group = new ChatAppAdapter();
		group.intValue = protocolService;
		group.stringValue = appId;
		int what = 10115;
		int result = sendGroupRequest(what, group, "getAppName");
		if (result == 0 && group.data != null
				&& group.data instanceof String)
		{
			return (String) group.data;
		}
		return "";
	}

	/**
	 * The CTALK protocol with the custom session id dispatches 80002 on channel 8, carrying only
	 * the context. Any other session dispatches 10111 on channel 1 with the session id, group
	 * flag, protocol and message. Neither path calls onResult.
	 */
	public void open(int protocol, String sessionId, String message,
			Context context, boolean isGroup)

	{
		ChatAppAdapter group = new ChatAppAdapter();
		group.params = context;
		if (protocol == AppConstants.CTALK_PROTOCOL
				&& AppConstants.CUSTOM_SESSION_ID.equals(sessionId))
		{
			ProtocolDispatcher.INSTANCE.dispatch(8, 80002, group);
		}
		else
		{
			group.stringValue = sessionId;
			group.boolValue = isGroup;
			group.intValue = protocol;
			group.data = message;
			ProtocolDispatcher.INSTANCE.dispatch(1, 10111, group);
		}
	}

	public String getCurrentUserName()
	{
		return getUserName(getUid());
	}

	public long getUid()
	{
		return AppRecordManager.getInstance().getCurrentUid();
	}

	public long getSelfUid()
	{
		return AppRecordManager.getInstance().getCurrentUid();
	}

	public void setOffline(boolean exit)
	{
		AppSession.INSTANCE.exitFlag = exit;
	}

	public void setIdentityExpired(boolean force)
	{
		AppSession.INSTANCE.forceLogin = force;
	}

	public int getUnitId()
	{
		return AppSession.INSTANCE.getTaskType();
	}

	public void clearSession()
	{
		AppRecordManager.getInstance().clear();
	}

	/**
	 * True only when the session's login flag equals LOGIN.
	 */
	public boolean isNeedStartService()
	{
		return AppSession.INSTANCE.getLoginFlag() == LoginFlag.LOGIN;
	}

	/** The sid of the signed-in account, as the chat server takes it at sign-in. */
	public String getSid()
	{
		return AppRecordManager.getInstance().getSummary();
	}

	/** The uid as the file server takes it. */
	public String getUserId()
	{
		// The uid as decimal text, so 1234 becomes "1234".
		return String.valueOf(getUid());
	}

	public long getAccountId()
	{
		return getUid();
	}

	public boolean isBlocked(long userId)
	{
		return AppRecordManager.getInstance().isLocked(userId);
	}

	/** A message with a peer changed state: the unread count is broadcast again. */
	public void onFileChanged(long userId)
	{
		// Records code 2 for the user together with the current pending count.
		AppRecordManager.getInstance().record(userId, 2, AppRecordManager.getInstance().getPendingCount());
	}

	/** The user's uid in a group: groups sign in with the app's own account. */
	public long getGroupUid(String groupId)
	{
		return getUid();
	}

}
