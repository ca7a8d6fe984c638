/*
 * Login-time helpers built on IMSdkEntry's data supplier. Completing a login resets the retry
 * count, may start the heartbeat, acks the last cached message id and enters all groups. The other
 * methods check for a sid and build login and online-status payloads through PacketBuilder.
 */
package ims.utils;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import ims.IMSdkEntry;

import java.util.ArrayList;

public class LoginHelper {

	protected static ArrayList<Bundle> bundleList;

	public static void onLoginComplete(long cmdSeq) {
		IMSdkEntry.INSTANCE.commonNotify.setLocalMultiId(cmdSeq);
		ims.SessionState.getInstance().setRetryCount(0);
		// 启动KA线程
		if (ims.SessionState.getInstance().getWorkTime() == 0) {
			ims.MessageSender.getInstance().sendHeartbeat();
		}
		if (bundleList != null) {
			bundleList.clear();
		}
		// 获取缓存msg id
		long lastMsgId = IMSdkEntry.INSTANCE.sdkDataSupplier.getLastMessageId();
		ims.MessageSender.getInstance().ackMessage(lastMsgId);
		// 自动进入所有群组
		IMSdkEntry.INSTANCE.commonNotify.loginAllGroup();
	}

	/**
	 * Command code 5 skips the check and always passes; any other code fails when the sid is null
	 * or empty.
	 */
	public static boolean hasValidSid(int cmdCode) {
		if (cmdCode != 5) {
			String sid = IMSdkEntry.INSTANCE.sdkDataSupplier.getSid();
			if (TextUtils.isEmpty(sid)) {
				ImLogger.error("LOGIN", "GetSid Fail");
				return false;
			}
		}

		return true;
	}

	public static byte[] buildLoginPayload() {
		String sid = IMSdkEntry.INSTANCE.sdkDataSupplier.getSid();
		return PacketBuilder.buildLogin(sid, IMSdkEntry.INSTANCE.sdkDataSupplier.getOapUid());
	}

	public static byte[] buildOnlinePayload() {
		int mType = 1;
		int groupId = IMSdkEntry.INSTANCE.sdkDataSupplier.getOapUnitId();
		int sbuType = 6;
		int chatType = 1;
		return PacketBuilder.buildSendMessage(mType, "在线",
				ims.SdkState.defaultState, buildDeviceInfo(), sbuType,
				groupId, chatType);
	}

	/**
	 * 获取设备信息 格式 appId|设备型号|||V版本号（版本号仅在超过6位时截取前6位附加）
	 */
	private static String buildDeviceInfo() {
		StringBuffer netMobileType = new StringBuffer();
		netMobileType.append(IMSdkEntry.INSTANCE.sdkDataSupplier.getOapAppId());
		netMobileType.append("|");
		// 获取手机型号
		String strModel = Build.MODEL;
		// Models longer than 19 characters are cut to 19; a null model is appended as "null" by
		// StringBuffer.
		if (strModel != null && strModel.length() > 19) {
			strModel = strModel.substring(0, 19);
		}
		netMobileType.append(strModel);
		netMobileType.append("|");
		netMobileType.append("|");
		netMobileType.append("|");
		netMobileType.append("V");
		String appVersion = VersionUtils
				.getAppVersionName(IMSdkEntry.INSTANCE.context);
		if (!TextUtils.isEmpty(appVersion) && (appVersion.length()) > 6) {
			netMobileType.append(appVersion.substring(0, 6));
		}
		return netMobileType.toString();
	}

	public static void handleLogout() {
		// Unpausing comes before the purge. The purge keeps packets that have a label and a
		// tracked command and are not yet expired.
		ims.SessionState.getInstance().setPaused(false);
		ConnectionManager.purgeStaleMessages();
	}
}
