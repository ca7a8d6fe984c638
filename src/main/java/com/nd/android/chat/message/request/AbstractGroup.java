/*
 * Drives one group's login, logout and message-receive handshake with the IM SDK, and leaves the
 * group-specific checks to subclasses. login sends the login command and registers the group with
 * GroupLoginManager under the current time. The SDK's answer arrives in onLoginFeedback; on
 * success it asks hasLocalMember and, if that holds, sends the receive command through
 * startReceiveMessage, whose answer lands in onReceiveMessageFeedback. The loggedIn, receiving and
 * logining flags record where the handshake stands, and retryCount is shared by both feedback
 * paths. Every request carries this object as groupInterface.
 */
package com.nd.android.chat.message.request;

import android.content.Context;

import com.nd.android.cache.DownloadRegistry;
import com.nd.android.chat.notify.GroupLoginManager;
import com.nd.android.chat.util.FileLogger;
import com.nd.android.chat.util.StringUtils;

import ims.IMSdk;
import ims.IMSdkEntry;
import ims.bean.NDMessage;
import ims.outInterface.IGroup;

public abstract class AbstractGroup implements IGroup {
	protected String gid;
	protected int groupType;
	protected int loginCmd;
	protected int logoutCmd;
	protected int receiveCmd;
	/**
	 * Read only by startReceiveMessage, which sends it as the message id of the receive request.
	 */
	protected long lastMsgId;
	/**
	 * Retry budget shared by login and receive failures: each path retries while it is below 3,
	 * and a successful login or a participant login sets it back to 0.
	 */
	protected int retryCount;
	protected boolean loggedIn = false;;
	protected boolean receiving = false;


	public String getGid() {
		return gid;
	}

	public int getGroupType() {
		return groupType;
	}

	private boolean logining = false;;

	/**
	 * With isParticipant false, the call is skipped when this group is already logged in and
	 * receiving, or when the group GroupLoginManager finds for this gid is logged in or mid-login.
	 * With true, those checks are bypassed and retries restart. Both state flags are cleared
	 * before the resend, so the next feedback starts from a clean state.
	 */
	public void login(boolean isParticipant) {
		if (!isParticipant) {
			if (loggedIn && receiving) {
				return;
			}
			IGroup g = GroupLoginManager.INSTANCE.findGroup(gid);
			if (g != null && (g.isLoginSuccess() || g.isLogining())) {
				return;
			}
		} else {
			retryCount = 0;
		}
		FileLogger.debug("grouplogin", "login:" + gid + "," + groupType);
		loggedIn = false;
		receiving = false;
		logining = true;
		// Any earlier send time is cleared here, and the new one is recorded after the message is
		// sent.
		GroupLoginManager.INSTANCE.removeTimestamp(this);
		NDMessage msg = buildMessage(loginCmd);
		msg.generateId = StringUtils.generateId();
		IMSdk.sendMessage(msg);
		GroupLoginManager.INSTANCE.addGroup(
				System.currentTimeMillis(), this);
	}

	/**
	 * Starts a fresh round: retries reset, then the non-participant path runs, which still skips
	 * groups that are already online.
	 */
	public void loginInit() {
		retryCount = 0;
		login(false);
	}

	/**
	 * Clears both flags and the timestamp, then sends the logout command; logining is left as is
	 * and nothing is re-registered with GroupLoginManager.
	 */
	public void logout() {
		loggedIn = false;
		receiving = false;
		GroupLoginManager.INSTANCE.removeTimestamp(this);
		NDMessage msg = buildMessage(logoutCmd);
		msg.generateId = StringUtils.generateId();
		IMSdk.sendMessage(msg);
	}

	public void startReceiveMessage() {
		GroupLoginManager.INSTANCE.removeTimestamp(this);
		NDMessage msg = buildMessage(receiveCmd);
		msg.msgId = lastMsgId;
		msg.iPara = 80;
		IMSdk.sendMessage(msg);
		GroupLoginManager.INSTANCE.addGroup(
				System.currentTimeMillis(), this);
	}

	/**
	 * All three commands share these fields; wseq comes from the SDK and createDate is local time
	 * in milliseconds.
	 */
	private NDMessage buildMessage(int cmd) {
		NDMessage msg = new NDMessage();
		msg.IMSCmd = cmd;
		msg.groupId = gid;
		msg.groupType = groupType;
		msg.groupInterface = this;
		msg.wseq = IMSdk.getWseq();
		msg.createDate = System.currentTimeMillis();
		return msg;
	}

	/**
	 * Status 200 marks the login done and, when a local member exists, chains into
	 * startReceiveMessage and keeps the timestamp for that request. 404 hands the group to
	 * handleGroupLost. Other codes below 500 retry login while retryCount is 0, 1 or 2, so the
	 * fourth such failure stops. 500 and above only log. Each path that does not send a new
	 * request removes the timestamp at the end.
	 */
	public void onLoginFeedback(int statusCode) {
		logining = false;
		if (statusCode == 200) {
			// A second 200 while already logged in is only logged; returning here also keeps the
			// timestamp.
			if (loggedIn) {
				FileLogger.error("grouplogin", "dup Login:" + gid);
				logWithUser("duplicate onLoginFeedback");
				return;
			}
			logWithUser("login success");
			loggedIn = true;
			retryCount = 0;
			if (hasLocalMember()) {
				startReceiveMessage();
				return;
			}
		} else {
			loggedIn = false;
			if (statusCode >= 500) {
				FileLogger.error("IM", "group login service error:" + gid);
				logWithUser("group login service error");
			} else {
				FileLogger.error("IM", "group login fail:" + gid + " statusCode:"
						+ statusCode);
				if (statusCode == 404) {
					logWithUser("group not exists");
					handleGroupLost();
				} else {
					if (retryCount < 3) {
						retryCount += 1;
						login(false);
						return;
					}
				}
			}
		}
		GroupLoginManager.INSTANCE.removeTimestamp(this);
	}

	private void logWithUser(String msg) {
		Context ctx = IMSdkEntry.INSTANCE.context;
		long uid = DownloadRegistry.INSTANCE.session.getUid();
		msg += ":uid=" + uid + ",gid=" + gid + ",grouptype=" + groupType;
		FileLogger.writeToLogFile(ctx, msg);
	}

	protected abstract void handleGroupLost();

	protected abstract boolean hasLocalMember();

	/**
	 * Works like onLoginFeedback for the receive request: 200 sets receiving only when
	 * hasLocalMember holds, codes below 500 resend the receive request while retryCount is under
	 * 3, and 500 or more only log. Paths that do not resend drop the timestamp.
	 */
	public void onReceiveMessageFeedback(int statusCode) {
		receiving = false;
		if (statusCode == 200) {
			if (receiving) {
				logWithUser("duplicate onReceiveMessageFeedback");
				FileLogger.writeToLogFile(IMSdkEntry.INSTANCE.context,
						"duplicate onReceiveMessageFeedback:" + gid);
				return;
			}
			logWithUser("onReceiveMessageFeedback success");
			if (hasLocalMember()) {
				receiving = true;
			}
		} else {
			if (statusCode >= 500) {
				logWithUser("group receive message service error");
				FileLogger.writeToLogFile(IMSdkEntry.INSTANCE.context,
						"group receive message service error:" + gid);
			} else {
				logWithUser("group receive message fail");
				if (retryCount < 3) {
					retryCount++;
					startReceiveMessage();
					return;
				}
			}

		}
		GroupLoginManager.INSTANCE.removeTimestamp(this);
	}

	public boolean isLoginSuccess() {
		return loggedIn;
	}

	public boolean isReceiveMessage() {
		return receiving;
	}

	/**
	 * Two groups are equal only when both gids are non-null and equal and the group types match,
	 * so a group with a null gid is not equal even to itself.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean ret = false;
		if (obj != null && obj instanceof AbstractGroup) {
			AbstractGroup g = (AbstractGroup) obj;
			if (g.gid != null && gid != null && gid.equals(g.gid)
					&& groupType == g.groupType) {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * The same gid and type give the same hash, e.g. gid "a" with type 2 gives 97*31+2 = 3009; a
	 * null gid hashes the decimal string of the type.
	 */
	@Override
	public int hashCode() {
		int h = gid == null
				? ("" + groupType).hashCode()
				: gid.hashCode() * 31 + groupType;
		return h;
	}
	@Override
	public boolean isLogining() {
		return logining;
	}

}
