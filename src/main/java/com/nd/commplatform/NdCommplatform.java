/*
 * Singleton entry point to the SDK. getInstance creates the instance lazily and touches
 * NdCommplatformShell once at that time. Account, login, session and settings calls pass straight
 * to the shell. Photo upload, state save and restore, and user info go to NdCommplatformSdk. The
 * user-info listener is stored statically in NdMiscCallbackListener, which calls it on
 * notifyUserInfoChange.
 */
package com.nd.commplatform;

import android.content.Context;
import android.os.Bundle;

import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.entry.NdLoginStatus;
import com.nd.commplatform.entry.NdSetEnum;
import com.nd.commplatform.entry.NdUserInfo;
import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * SDK 接口
 * 
 */
public class NdCommplatform {	

	/**
	 * Protected rather than private so NdCommplatformExtends can subclass it; outside code goes
	 * through getInstance.
	 */
	protected NdCommplatform() {
	}

	private static NdCommplatform instance = null;

	/**
	 * 作为SDK入口
	 * （自动调用NdCommplatformShell）
	 */
	public static NdCommplatform getInstance() {
		// The shell is touched only on this first creation; later calls return the cached
		// instance.
		if (instance == null) {
			instance = new NdCommplatform();
			//确保初始化
			NdCommplatformShell.getInstance();
		}
		return instance;
	}
	
	/**
	 * 由壳完成SDK初始化
	 * @param appId 应用id
	 * @param appInfo 应用信息
	 */
	public int init(int appId, NdAppInfo appInfo) {
		// Returns the shell's result code unchanged.
		return NdCommplatformShell.getInstance().init(appId, appInfo);
	}
	
	/**
	 * 返回应用id
	 */
	public int getAppId() {
		return NdCommplatformShell.getInstance().getAppId();
	}
	
	/**
	 * 获取用户id（Uin）
	 * @param context 
	 */
	public String getUserId(Context context) {
		return NdCommplatformShell.getInstance().getUserId(context);
	}
	
	/**
	 * 获取会话id
	 */
	public String getSessionId() {
		// The session id is the shell's session token.
		return NdCommplatformShell.getInstance().getSessionToken();
	}
	
	/**
	 * 获取用户帐号对应的昵称（或其他用户识别信息）
	 */
	public String getNickName() {
		return NdCommplatformShell.getInstance().getNickName();
	}
	
	/**
	 * 判断用户是否已经登陆
	 * @return 是否已登录
	 */
	public boolean isLoggedIn() {
		return NdCommplatformShell.getInstance().isLoggedIn();
	}
	
	public void logout(int entryId, Context context) {
		NdCommplatformShell.getInstance().logout(entryId, context);
	}
	
	/**
	 * Same as the two-argument logout, but also hands the shell a login listener.
	 */
	public void logout(int entryId, Context context, NdMiscCallbackListener.OnLoginProcessListener listener) {
		NdCommplatformShell.getInstance().logout(entryId, context, listener);
	}
	
	/**
	 * 登录
	 */
	public void loginQuick(Context context, NdMiscCallbackListener.OnLoginProcessListener listener) {
		NdCommplatformShell.getInstance().loginQuick(context, listener);
	}
	
	public NdLoginStatus getLoginStatus() {
		return NdCommplatformShell.getInstance().getLoginStatus();
	}
	
	/**
	 * 静默登录
	 */
	public void loginAndRetry(Context context, NdMiscCallbackListener.OnLoginProcessListener listener) {
		// Always passes false as the shell's second argument.
		NdCommplatformShell.getInstance().loginAndRetry(context, false, listener);
	}
	
	/**
	 * Returns the shell's result code for binding a guest account with the token.
	 */
	public int bindGuestAccount(Context context, String token, NdMiscCallbackListener.OnLoginProcessListener listener) {
		return NdCommplatformShell.getInstance().bindGuestAccount(context, token, listener);
	}
	
	public void showLogin(Context context, NdMiscCallbackListener.OnLoginProcessListener listener) {
		NdCommplatformShell.getInstance().showLogin(context, listener);
	}
	
	/**
	 * 查询会话是否有效
	 */
	public boolean isSessionActive() {
		// Maps to the shell's isSessionValid.
		return NdCommplatformShell.getInstance().isSessionValid();
	}
	
	/**
	 * 设置会话失效监听器
	 * @param listener
	 */
	public void setSessionInvalidListener(NdMiscCallbackListener.OnSessionInvalidListener listener) {
		// The listener is handed to the shell; nothing is stored here.
		NdCommplatformShell.getInstance().setSessionInvalidListener(listener);
	}
	
	/**
	 * 调用设置面板
	 * 
	 * @param nse @see {@link NdSetEnum}
	 * @param context
	 */
	public int openSettings(NdSetEnum nse, Context context) {
		return NdCommplatformShell.getInstance().openSettings(nse, context);
	}

    /**
     * The SDK call takes the payload before the context, the reverse of this method's order.
     */
    public void uploadPhoto(Context context, byte[] payload, NdCallbackListener<String> listener) {
        NdCommplatformSdk.getInstance().uploadPhoto(payload, context, listener);
    }
	
	/**
	 * Saving and restoring go through NdCommplatformSdk, not the shell, so both calls should get
	 * the same Bundle.
	 */
	public void saveState(Bundle savedInstanceState) {
		NdCommplatformSdk.getInstance().saveState(savedInstanceState);
	}

	public void restoreState(Bundle savedInstanceState) {
		NdCommplatformSdk.getInstance().restoreState(savedInstanceState);
	}

	/** Fetches the user info of uin (bFlag: 1 basic, 2 and 4 more) into listener. */
	public void getUserInfo(String uin, int bFlag, Context context, NdCallbackListener<NdUserInfo> listener) {
		NdCommplatformSdk.getInstance().getUserInfo(uin, bFlag, context, listener);
	}

	/** The listener told when the user's info changes; null removes it. */
	public void setUserInfoChangeListener(NdMiscCallbackListener.OnUserInfoChangeListener listener) {
		// Stored statically, so it stays in place until replaced.
		NdMiscCallbackListener.setUserInfoChangeListener(listener);
	}

	/**
	 * Plain holder for a personal-center entry: icon, title, the intent to launch and an optional
	 * click listener, all public and mutable.
	 */
	public static class PersonalCenterItem {
		public Drawable icon; 
		public CharSequence title; 
		public Intent intent; 
		public OnPersonalCenterItemListener listener; 

		public interface OnPersonalCenterItemListener {
			void onItemClick(PersonalCenterItem item);
		}
	}
}
