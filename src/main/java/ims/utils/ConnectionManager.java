/*
 * Reacts to connectivity changes and manages the shared send queue and socket task.
 * onNetworkChanged prefers Wi-Fi, then mobile, then any other active network, and resets the
 * socket when an online session moves to a different network. It records the new state in
 * ConnectionStateManager (0 none, 1 Wi-Fi, 2 mobile, 3 other), and onNetworkConnected may restart
 * login through an enter request. Other methods arm or cancel a repeating keep-alive alarm, and
 * step through a retry sequence held in SessionState. They also scan a snapshot of
 * SendMessagePool's priority queue to report, drop or look up pending packets.
 */
package ims.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Time;

import ims.IMSdkEntry;
import ims.bean.MsgPriority;
import ims.bean.OutgoingPacket;
import ims.bean.PriorityElement;
import ims.manager.ConnectionStateManager;
import ims.service.ReceiveMessageServiceBase;
import ims.service.ServiceReceiver;
import ims.service.SendMessagePool;

import java.util.concurrent.PriorityBlockingQueue;

public class ConnectionManager {

	// 网络状态：0 无网络，1 wifi，2 移动网络，3 其他网络
	public static void onNetworkChanged(Context context, Handler handler) {

		// Wi-Fi is checked before mobile, so when both report connected the state becomes 1.
		ConnectivityManager conner = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 判断接入点
		NetworkInfo mobNetInfo = conner
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// 判断wifi网络是否可用

		NetworkInfo wifiInfo = conner
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiInfo != null && wifiInfo.isConnected()) {
			// The socket is reset only when already online and coming from a different known
			// network. A previous state of 0 means there was no connection to tear down.
			if (ConnectionStateManager.getInstance().isOnline()
					&& ConnectionStateManager.getInstance().getNetworkState() != 1
					&& ConnectionStateManager.getInstance().getNetworkState() != 0) {
				ReceiveMessageServiceBase.sendThreadTask.resetSocket();
			}
			onNetworkConnected(1);
		} else if (mobNetInfo != null && mobNetInfo.isConnected()) {
			if (ConnectionStateManager.getInstance().isOnline()
					&& ConnectionStateManager.getInstance().getNetworkState() != 2
					&& ConnectionStateManager.getInstance().getNetworkState() != 0) {
				ReceiveMessageServiceBase.sendThreadTask.resetSocket();
			}
			onNetworkConnected(2);
		} else {
			// Any other connected active network (type 3) is handled last. With none, the queue is
			// purged and the state set to 0.
			NetworkInfo activeNetInfo = conner.getActiveNetworkInfo();
			if (activeNetInfo != null && activeNetInfo.isConnected()) {
				if (ConnectionStateManager.getInstance().isOnline()
						&& ConnectionStateManager.getInstance().getNetworkState() != 3
						&& ConnectionStateManager.getInstance().getNetworkState() != 0) {
					ReceiveMessageServiceBase.sendThreadTask.resetSocket();
				}
				onNetworkConnected(3);
			} else {
				onNetworkUnavailable();
				ConnectionStateManager.getInstance().setNetworkState(0);
			}
		}
	}

	private static void onNetworkConnected(int networkType) {
		ImLogger.verbose("IM",
				"Network is now connected again!:" + networkType);

		// This reads the previous state, so setNetworkState must stay at the end. A switch from
		// one network type to another, e.g. 1 to 2, drops the cached server address.
		if (ConnectionStateManager.getInstance().getNetworkState() != 0
				&& ConnectionStateManager.getInstance().getNetworkState() != networkType) {
			ImLogger.error("IM",
					"Network is now connected set isa null   by status change ");
			ReceiveMessageServiceBase.sendThreadTask.clearServerAddress();
		}
		// Login restarts only when offline and canReconnectOnLogin allows it; the LBS state is
		// reset before the enter request.
		if (!ConnectionStateManager.getInstance().isOnline()
				&& canReconnectOnLogin()) {
			ReceiveMessageServiceBase.sendThreadTask.resetLbsState();
			ImLogger.verbose("IM",
					"The network is available,send reconnect command");
			ims.MessageSender.getInstance().sendEnterRequest();
		}
		ConnectionStateManager.getInstance().setNetworkState(networkType);
	}

	private static void onNetworkUnavailable() {
		ImLogger.verbose("IM", "NetUnAvailable set isa null");

		// Without a send task no queue purge happens; only a group info request goes out.
		if (ReceiveMessageServiceBase.sendThreadTask != null) {
			ReceiveMessageServiceBase.sendThreadTask.releaseNetwork();
			ReceiveMessageServiceBase.sendThreadTask.resetSocket();
			purgeStaleMessages();
		} else {
			ims.MessageSender.getInstance().sendGroupInfoRequest();
		}
	}

	/************************************************************
	 * description Purpose: 判断网络是否可用
	 ************************************************************/
	public static boolean isNetworkAvailable() {
		ConnectivityManager conner = null;
		boolean available = false;
		Context context = IMSdkEntry.INSTANCE.context;
		if (context != null) {
			conner = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// A null active network counts as unavailable, as does a null context.
			available = conner.getActiveNetworkInfo() != null ? conner
					.getActiveNetworkInfo().isAvailable() : false;
		} else {
			available = false;
		}
		return available;
	}

	/************************************************************
	 * description Purpose: 启动长连接保活定时器
	 ************************************************************/
	public static void scheduleKeepAlive(Context ctx, Class<?> clazz,
			String action) {
		// The first alarm fires 67 000 ms (67 s) from now and then repeats every 300 000 ms (5
		// min); RTC_WAKEUP wakes the device for it.
		Time time = new Time();
		time.set(System.currentTimeMillis() + 67000L);
		long firstKeepAliveTime = time.toMillis(true);

		// Register an alarm to start KA mechanism periodically
		Intent intent = new Intent();
		intent.setClass(ctx, clazz);
		intent.setAction(action);
		// FLAG_UPDATE_CURRENT with request code 0 reuses any matching PendingIntent, so calling
		// this again replaces the existing alarm rather than adding a second one.
		PendingIntent sender = PendingIntent.getBroadcast(ctx, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) ctx
				.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, firstKeepAliveTime,
				300000L, sender);
	}

	/**
	 * 按重试状态依次重登、发送确认或重置连接
	 */
	public static void retryConnect() {
		if (ConnectionStateManager.getInstance().isOnline()) {
			// Trace from status 0: logout (status 1), logout (2), payload (3), then
			// resetConnection on every later call. Status is not reset here, and nothing happens
			// while offline.
			int s = ims.SessionState.getInstance().getStatus();
			if (s >= 3) {
				// 初始化上系状态
				resetConnection();
			} else if (s == 2) {
				ims.MessageSender.getInstance().sendPayload(
						NetUtil.generateId());
				ims.SessionState.getInstance().setStatus(
						ims.SessionState.getInstance().getStatus() + 1);
			} else {
				// 先logout
				ims.MessageSender.getInstance().sendLogout();
				ims.SessionState.getInstance().setStatus(s + 1);
			}
		}
	}

	/************************************************************
	 * description Purpose: 取消保活定时器
	 ************************************************************/
	public static void cancelKeepAlive() {
		Context context = IMSdkEntry.INSTANCE.context;
		Intent intent = new Intent();
		// The cancel only takes effect if this intent matches the scheduled one, i.e.
		// scheduleKeepAlive was called with ServiceReceiver and this same action.
		intent.setClass(context, ServiceReceiver.class);
		intent.setAction("com.nd.android.u.oap.91nd.action.ACTION_KEEPALIVE");
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(sender);
	}

	/**
	 * 停止信息发送 功能描述： <br>
	 * 取消保活，释放发送client，并通知待发送消息的发送结果后清空队列
	 */
	public static void stopMessageSending() {
		// The alarm is cancelled before the connection stops, and pending packets are reported
		// before the queue is cleared.
		cancelKeepAlive();
		if (ReceiveMessageServiceBase.sendThreadTask != null) {
			ReceiveMessageServiceBase.sendThreadTask.stopConnection();
		} else {
			ImLogger.error("IM",
					"messageSendClient is null");
		}
		notifyPendingResults();
	}

	/**
	 * 重置上系 功能描述： <br>
	 * 断开连接，移除非中优先级消息，并重新发送enter请求
	 */
	public static void resetConnection() {
		if (ReceiveMessageServiceBase.sendThreadTask != null) {
			ReceiveMessageServiceBase.sendThreadTask.resetSocket();
			// Only MIDDLE priority packets stay queued across the reset.
			removeNonMiddlePriority();
		} else {
			ImLogger.error("IM",
					"messageSendClient is null");
		}
		// The enter request is sent even when no send task exists.
		ims.MessageSender.getInstance().sendEnterRequest();
	}

	/**
	 * 释放信息发送client 功能描述： <br>
	 * 释放信息发送client
	 */
	public static void releaseSendClient() {
		if (ReceiveMessageServiceBase.sendThreadTask != null) {
			ReceiveMessageServiceBase.sendThreadTask.stopConnection();
		} else {
			ImLogger.error("IM",
					"messageSendClient is null");
		}
	}

	/**
	 * 判断该包是否存在于待发送队列中 功能描述： <br>
	 * 判断该包是否存在于待发送队列中
	 */
	public static boolean hasPendingMessage(String sendMsgId) {
		boolean bRet = false;
		PriorityBlockingQueue<PriorityElement<OutgoingPacket>> bq = SendMessagePool
				.getInstance().getQueue();
		// toArray takes a snapshot, so adds or removes made during the scan are not seen. The
		// match is on the packet label and stops at the first hit.
		Object[] objs = bq.toArray();
		if (objs != null) {
			for (Object obj : objs) {
				PriorityElement<OutgoingPacket> t = (PriorityElement<OutgoingPacket>) obj;
				OutgoingPacket packet = t.getValue();
				String label = packet.getLabel();
				if (label != null && label.equals(sendMsgId)) {
					bRet = true;
					break;
				}
			}
		}
		return bRet;
	}

	/**
	 * 通知队列中所有消息发送失败 功能描述： <br>
	 * 通知队列中聊天消息的发送结果 并将队列清空
	 */
	private static void notifyPendingResults() {
		PriorityBlockingQueue<PriorityElement<OutgoingPacket>> bq = SendMessagePool
				.getInstance().getQueue();
		Object[] objs = bq.toArray();
		if (objs != null) {
			for (Object obj : objs) {
				PriorityElement<OutgoingPacket> t = (PriorityElement<OutgoingPacket>) obj;
				OutgoingPacket packet = t.getValue();
				String label = packet.getLabel();
				int netCmd = packet.getCmd();
				ImLogger.verbose("debug", "exit list wseq:" + packet.getSendFlag()
						+ "value:" + label);
				if (label != null) {
					// Only packets with a label and command 32, 65088 or 20480 are reported. The
					// whole queue is then cleared, reported or not.
					if (netCmd == 32 || netCmd == 65088 || netCmd == 20480) {
						IMSdkEntry.INSTANCE.commonNotify
								.notifyMessageSendResult(packet.message);
					}
				}
			}
			bq.clear();
		}
	}

	/**
	 * 移除非中优先级信息
	 */
	public static void removeNonMiddlePriority() {
		PriorityBlockingQueue<PriorityElement<OutgoingPacket>> bq = SendMessagePool
				.getInstance().getQueue();
		Object[] objs = bq.toArray();
		if (objs != null) {
			for (Object obj : objs) {
				PriorityElement<OutgoingPacket> t = (PriorityElement<OutgoingPacket>) obj;
				// MIDDLE is matched by ordinal. Removal passes the snapshot element, which
				// PriorityBlockingQueue.remove locates by equals.
				if (t.getValue().getPriority().ordinal() != MsgPriority.MIDDLE
						.ordinal()) {
					bq.remove(t);
				}
			}
		}
	}

	/**
	 * 移除消息,并通知上层信息发送失败
	 */
	public static void purgeStaleMessages() {
		PriorityBlockingQueue<PriorityElement<OutgoingPacket>> bq = SendMessagePool
				.getInstance().getQueue();
		Object[] objs = bq.toArray();
		if (objs != null) {
			for (Object obj : objs) {
				PriorityElement<OutgoingPacket> t = (PriorityElement<OutgoingPacket>) obj;
				OutgoingPacket packet = t.getValue();
				int netCmd = packet.getCmd();
				String label = packet.getLabel();
				// Labelled packets with those three commands are reported and removed only when
				// NetUtil.isExpired, given the label's prefix and 61, returns true; otherwise they
				// stay. Every other packet is dropped without notice.
				if (label != null
						&& (netCmd == 32 || netCmd == 65088 || netCmd == 20480)) {
					if (NetUtil.isExpired(NetUtil.extractPrefix(label), 61)) {
						IMSdkEntry.INSTANCE.commonNotify
								.notifyMessageSendResult(packet.message);
						bq.remove(t);
					}
				} else {
					bq.remove(t);
				}
			}
		}
	}

	/**
	 * 判断是否可以网络断开重连：非强制下线、身份未过期、需要启动服务且网络可用
	 */
	public static boolean canReconnect() {
		// Any one condition blocks reconnecting; the log spells out all four values.
		if (ims.SessionState.getInstance().isReconnecting()
				|| ims.SessionState.getInstance().isReady()
				|| !IMSdkEntry.INSTANCE.sdkDataSupplier.isNeedStartService()
				|| !NetUtil.isNetworkAvailable(IMSdkEntry.INSTANCE.context)) {
			ImLogger.error(
					"IM",
					"ReconetBynetNormal fail:isForceOffline:"
							+ ims.SessionState.getInstance().isReconnecting()
							+ ",isIdentityExpired:"
							+ ims.SessionState.getInstance().isReady()
							+ ",isNeedStartService:"
							+ IMSdkEntry.INSTANCE.sdkDataSupplier
									.isNeedStartService() + ",JudgeNetWorkStatus:"
							+ NetUtil.isNetworkAvailable(IMSdkEntry.INSTANCE.context));

			return false;
		}
		return true;
	}

	/**
	 * 判断是否可以网络断开重连登录：在canReconnect的条件之外，还要求当前不在登录中
	 */
	public static boolean canReconnectOnLogin() {
		// Same as canReconnect plus the isConnected check, so it also refuses while SessionState
		// reports connected.
		if (ims.SessionState.getInstance().isReconnecting()
				|| ims.SessionState.getInstance().isReady()
				|| ims.SessionState.getInstance().isConnected()
				|| !IMSdkEntry.INSTANCE.sdkDataSupplier.isNeedStartService()
				|| !NetUtil.isNetworkAvailable(IMSdkEntry.INSTANCE.context)) {
			ImLogger.error(
					"IM",
					"ReconetBynetNormal fail:isForceOffline:"
							+ ims.SessionState.getInstance().isReconnecting()
							+ ",isIdentityExpired:"
							+ ims.SessionState.getInstance().isReady()
							+ ",isLoginingFlag:"
							+ ims.SessionState.getInstance().isConnected()
							+ ",isNeedStartService:"
							+ IMSdkEntry.INSTANCE.sdkDataSupplier
									.isNeedStartService() + ",JudgeNetWorkStatus:"
							+ NetUtil.isNetworkAvailable(IMSdkEntry.INSTANCE.context));
			return false;
		}
		return true;
	}

	/**
	 * 重新获取会话：无sid时请求群组列表，否则请求状态
	 */
	public static void refreshSession() {
		String sSid = IMSdkEntry.INSTANCE.sdkDataSupplier.getSid();
		// TextUtils.isEmpty treats null and "" alike, so a missing sid leads to the group list
		// request.
		if (TextUtils.isEmpty(sSid)) {
			ims.MessageSender.getInstance().sendGroupListRequest();
		} else {
			ims.MessageSender.getInstance().sendPresenceRequest();
		}

	}
}
