package com.nd.yuanweather.business;

import android.content.Context;
import android.text.TextUtils;

import com.common.AppSession;
import com.nd.android.u.apprecord.manager.AppRecordManager;
import com.nd.android.chat.util.HeadImageLoader;
import com.nd.yuanweather.im.launcher.ImLauncher;

public class LoginBridge {
	public static void initImSdk(Context context) {
		ImLauncher.init(context);
	}

	/**
	 * Throws only when the session account is empty. The account argument is passed on without
	 * being checked.
	 */
	public static void connectImWithToken(Context context, long loginTime, String account) throws NotLoggedInException {
		if (TextUtils.isEmpty(AppSession.INSTANCE.account)) {
			throw new NotLoggedInException();
		}
		ImLauncher.startPrivateChat(context, loginTime, account);
	}

	/**
	 * Stores loginTime and account in the session before starting the service, so
	 * connectImWithToken passes its check afterwards whenever account is non-empty. The account's
	 * recent chats are then read from its chat database (a sign-out emptied the list).
	 */
	public static void saveAndConnect(Context context, long loginTime, String account) {
		AppSession.INSTANCE.loginTime = loginTime;
		AppSession.INSTANCE.account = account;
		ImLauncher.startMessageService(context);
		startPush();
	}

	public static void disconnectIm() {
		ImLauncher.release();
	}

	public static int getPendingCount() {
		return AppRecordManager.getInstance().getPendingCount();
	}

	public static void startPush() {
		AppRecordManager.getInstance().startPush();
	}

	public static void stopPush() {
		AppRecordManager.getInstance().stopPush();
	}

	public static void logMessage(String id) {
		HeadImageLoader.removeCache(id);
	}

	public static void startLogin(Context context, String source) {
		AccountManager.getInstance(context).login(context, null);
	}

	public static void startLoginByRecommendLogin(Context context) {
		AccountManager.getInstance(context).startLoginChecked(context, null, true);
	}

	public static void logOut(Context context) {
		AccountManager.getInstance(context).logout(context, null);
	}

	/** The follow counts shown with the account are stale after a follow or unfollow. */
	public static void notifyFollowChanged() {
		de.greenrobot.event.EventBus.getDefault().post(new com.nd.yuanweather.event.AccountChangedEvent());
	}
}
