/*
 * Wraps NdCommplatformSdk in one shared facade for setup, login, logout, session queries, settings
 * pages and payment. Login paths chain callbacks: initTransportAisle, then a transport callback,
 * then guestLogin, autoLogin or getImeiAccountList. They end in the login UI or in
 * NdMiscCallbackListener.notifyLoginProcess. These paths share NDProcessResult key 1, which is set
 * to -12 before the login UI opens, and ND2UITitleUserInfo, which is reset when a login starts.
 * Payment runs pay, then NdCommplatformShell$7, then processPurchase, or startPurchase and
 * requestPurchase.
 */
package com.nd.commplatform;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Xml;

import com.nd.commplatform.NdMiscCallbackListener.OnLoginProcessListener;
import com.nd.commplatform.NdMiscCallbackListener.OnSessionInvalidListener;
import com.nd.commplatform.account.views.NDGuestOfficialView;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.entry.NdBaseProductInfo;
import com.nd.commplatform.entry.NdLoginConfig;
import com.nd.commplatform.entry.NdLoginStatus;
import com.nd.commplatform.entry.NdSetEnum;
import com.nd.commplatform.entry.NdVirtualPayResult;
import com.nd.commplatform.more.views.ND3MoreMainView;
import com.nd.commplatform.more.views.NDMoreAccountView;
import com.nd.commplatform.more.views.NDMoreBeanRechargeView;
import com.nd.commplatform.more.views.NDMoreConsumesView;
import com.nd.commplatform.more.views.NDMoreInfoView;
import com.nd.commplatform.more.views.NDMorePermissionView;
import com.nd.commplatform.more.views.NDMoreRechargesView;
import com.nd.commplatform.more.views.NDMoreRecordsView;
import com.nd.commplatform.r.R;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.GuestLoginUtil;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.util.ND2UIConstant;
import com.nd.commplatform.util.ND2UITitleUserInfo;
import com.nd.commplatform.util.NDProcessResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import java.util.ArrayList;

public class NdCommplatformShell {
	
	/**
	 * Created lazily by the first getInstance call; the constructor is private, so getInstance
	 * hands out only this object.
	 */
	private static NdCommplatformShell instance = null;
	/**
	 * 获得NdCommplatformShell的实例
	 * @return NdCommplatformShell的单例
	 */
	public static NdCommplatformShell getInstance(){
		if(instance == null){
			instance = new NdCommplatformShell();
		}
		return instance;
	}
	
	private NdCommplatformShell(){}
	/**
	 * 初始化SDK，结果可能为以下几种
	 * <br>
	 * 0 初始化成功
	 * <br>
	 * -5 初始化错误，APP信息不完整
	 * 
	 * @param unused 未使用
	 * @param appInfo 由开发者定制并设置的APP信息
	 * @return 若成功，返回0，失败则返回错误码
	 */
	public int init(int unused, NdAppInfo appInfo) {
		// Resource ids are loaded from the caller's context first. With no appInfo or no context
		// this is skipped, and initInternal then returns -5.
		if (appInfo != null && appInfo.context != null) {
			R.loadResourceIds(appInfo.context);
		}
		return initInternal(unused, appInfo);
	}
	
	/**
	 * 加载地址配置，APP信息完整时保存appId、appKey和Context
	 * @param unused 未使用
	 * @param appInfo 由开发者定制并设置的APP信息
	 * @return 若成功，返回0，APP信息不完整则返回-5
	 */
	private int initInternal(int unused, NdAppInfo appInfo) {
		// Address configuration loads before validation, so it runs even when the call then fails
		// with -5 for a zero appId or a null appKey.
		if (appInfo != null && appInfo.context != null) {
			loadDebugUrls(appInfo.context);
		}
		// Example: appId 0 with a valid context and key still returns -5, and nothing is stored in
		// the SDK.
		if (appInfo == null || appInfo.context == null
				|| appInfo.appId == 0 || appInfo.appKey == null) {
			return -5;
		}
		
		// The id and key are stored before the SDK's init, and NdCommplatformShell$9 later reads
		// the id back through getAppId for the order request.
		NdCommplatformSdk.getInstance().setAppId(appInfo.appId);
		NdCommplatformSdk.getInstance().setAppKey(appInfo.appKey);
		NdCommplatformSdk.getInstance().init(appInfo.context);
		return 0;
	}
	
	/**
	 * 返回NdCommplatformSdk中保存的AppId
	 */
	public int getAppId() {
		return NdCommplatformSdk.getInstance().getAppId();
	}
	
	/**
	 * 获取Uin：游客登录时返回游客Uin，已登录时返回登录用户的Uin，未登录返回null
	 * @param context 调用此接口的Context的引用
	 * @return string类型的Uin即用户的id
	 */
	public String getUserId(Context context) {
		// The guest check comes first, so a guest gets the Uin kept in local storage rather than
		// the SDK's Uin. When the user is neither a guest nor logged in, the result is null.
		if (NdCommplatformSdk.getInstance().isGuest()) {
			return String.valueOf(GuestLoginUtil.readGuestUin(context));
		} else if (NdCommplatformSdk.getInstance().isLoggedIn()){
			return NdCommplatformSdk.getInstance().getUin();
		} else {
			return null;
		}
	}
	
	/**
	 * 返回用户的Session，即登录用户的Session
	 */
	public String getSessionToken() {
		return NdCommplatformSdk.getInstance().getSessionId();
	}
	
	/**
	 * 返回用户的昵称，未登录时返回null
	 */
	public String getNickName() {
		// Unlike getUserId there is no guest branch: the nickname is returned only when isLoggedIn
		// is true.
		return !NdCommplatformSdk.getInstance().isLoggedIn() ?
				null : NdCommplatformSdk.getInstance().getNickname();
	}
	
	/**
	 * 查看用户是否登录
	 * @return 登录了返回true, 否则返回false
	 */
	public boolean isLoggedIn() {
		return NdCommplatformSdk.getInstance().isLoggedIn();
	}
	
	/**
	 * 登录。forgotPswdName不为空时直接打开登录界面，否则先尝试自动登录
	 * @param context 调用此接口的Context的引用
	 * @param isFromAccountCenter 从账户中心进入的登录
	 * @param forgotPswdName 传给登录界面的名称
	 * @param loginCallbackListener 登录后回调，可为null
	 */
	public void login(Context context, boolean isFromAccountCenter,
			String forgotPswdName, OnLoginProcessListener loginCallbackListener) {
		
		// A null listener leaves the previously registered login-process listener in place.
		if (loginCallbackListener != null) {
			NdMiscCallbackListener.setLoginProcessListener(loginCallbackListener);
		}
		
		// A non-empty forgotPswdName skips auto-login. State is reset, NDProcessResult key 1 is
		// set to -12 and the login UI opens with that name.
		if (!TextUtils.isEmpty(forgotPswdName)) {
			ND2UITitleUserInfo.getInstance().resetState();
			NDProcessResult.clearAll();
			NDProcessResult.putResult(1, -12);
			UtilControlView.startLogin(context, isFromAccountCenter, forgotPswdName);
			return;
		}
		
		// Only reached with an empty or null forgotPswdName, so the callback's userName is always
		// empty or null.
		LoginAutoLoginCallback loginListener = new LoginAutoLoginCallback(this, context,
				isFromAccountCenter, forgotPswdName);
		
		ND2UITitleUserInfo.getInstance().resetState();
		NdLoginConfig loginConfig = NdCommplatformSdk.getInstance()
				.getSavedLoginConfig(context);
		// A true return from autoLogin hands the outcome to LoginAutoLoginCallback. A false
		// return, a missing config or auto-login turned off all fall through to the login UI
		// below.
		if (loginConfig != null && loginConfig.isAutoLogin() && 
				NdCommplatformSdk.getInstance().autoLogin(context, loginListener, loginCallbackListener)) {
			return;
		}
			
		// Same reset and -12 marker as the forgotPswdName branch, but the UI opens with an empty
		// or null name.
		NDProcessResult.clearAll();
		NDProcessResult.putResult(1, -12);
		UtilControlView.startLogin(context, isFromAccountCenter, forgotPswdName);
	}
	
	/**
	 * 注销用户
	 * @param unused 为1时先清除保存的登录状态
	 * @param context 调用此接口的Context的引用
	 */
	public void logout(int unused, Context context) {
		// Only the value 1 clears the saved login state; any other value keeps it.
		if (1 == unused) {
			NdCommplatformSdk.getInstance().clearLoginState(context);
		}
		// When logged in, LogoutResetCallback resets local state whatever status the SDK logout
		// reports; otherwise the reset happens at once.
		if (isLoggedIn()) {
			NdCommplatformSdk.getInstance().logout(context, new LogoutResetCallback(this));
		} else {
			resetLoginState();
		}
	}
	
	/**
	 * 初始化传输通道，成功后以游客Uin登录
	 * @param context 调用此接口的Context的引用
	 */
	final void autoLogin(Context context) {
		
		// Once the transport opens, AutoLoginTransportCallback logs in as a guest through
		// loginRetry, and a failed guest login opens the login UI.
		AutoLoginTransportCallback loginListener = new AutoLoginTransportCallback(this, context);
		
		NdCommplatformSdk.getInstance().initTransportAisle(context, loginListener);
	}
	
	/**
	 * Static bridge used by LogoutThenReloginCallback to reach the private relogin.
	 */
	static void startRelogin(NdCommplatformShell shell, Context context, NdCallbackListener listener) {
		shell.relogin(context, listener);
	}
	
	/**
	 * 初始化传输通道，成功后以游客Uin登录，结果交给listener
	 * @param context 调用此接口的Context的引用
	 * @param listener 登录结果回调
	 */
	private void relogin(final Context context, final NdCallbackListener<Object> listener) {
		
		// Unlike autoLogin, the guest-login result goes to the caller's listener through
		// GuestLoginCallback instead of opening the login UI.
		ReloginTransportCallback loginListener = new ReloginTransportCallback(this, context, listener);
		
		NdCommplatformSdk.getInstance().initTransportAisle(context, loginListener);
	}
	
	/**
	 * 注销用户后重新登录
	 * @param unused 为1时先清除保存的登录状态
	 * @param context 调用此接口的Context的引用
	 * @param logoutCallbackListener 登录流程回调，可为null
	 */
	public void logout(int unused, Context context, 
			OnLoginProcessListener logoutCallbackListener) {
		if (1 == unused) {
			NdCommplatformSdk.getInstance().clearLoginState(context);
		}
		// The listener is registered before logout so that autoLogin's later notifyLoginProcess
		// calls reach it.
		if (logoutCallbackListener != null) {
			NdMiscCallbackListener.setLoginProcessListener(logoutCallbackListener);
		}
		if (isLoggedIn()) {
			// LogoutThenAutoLoginCallback resets state and starts autoLogin whatever the logout
			// status. When not logged in, autoLogin starts directly without a reset.
			NdCommplatformSdk.getInstance().logout(context, new LogoutThenAutoLoginCallback(this, context));
		} else {
			autoLogin(context);
		}
	}
	
	/**
	 * 注销用户后重新登录
	 * @param unused 为1时先清除保存的登录状态
	 * @param context 调用此接口的Context的引用
	 * @param listener 重新登录的结果回调
	 */
	public void logoutWithCallback(int unused, final Context context, 
			final NdCallbackListener<Object> listener) {
		if (1 == unused) {
			NdCommplatformSdk.getInstance().clearLoginState(context);
		}
		if (isLoggedIn()) {
			// Either way the listener receives the final transport or guest-login status. It is
			// called without a null check, so it must not be null.
			NdCommplatformSdk.getInstance().logout(context, new LogoutThenReloginCallback(this, context, listener));
		} else {
			relogin(context, listener);
		}
	}

	/**
	 * 重置标题栏用户信息、流程结果和SDK中的登录数据
	 */
	public void resetLoginState() {
		// Resets the title-bar user info, calls NDProcessResult.clearAll and resets the SDK
		// constants. The logout callbacks call this before any new login starts.
		ND2UITitleUserInfo.getInstance().resetState();
		NDProcessResult.clearAll();
		NdCommplatformSdk.getInstance().resetConstants();
	}
	
	/**
	 * 查询虚拟币余额后发起购买
	 * @param purchaseType 购买方式，小于0时通过新的控制中心界面支付
	 * @param productInfo 商品信息
	 * @param purchaseCount 购买数量
	 * @param context 调用此接口的Context的引用
	 * @param payListener 支付结果回调
	 */
	public void pay(int purchaseType, final NdBaseProductInfo productInfo, final int purchaseCount, 
			final Context context, NdCallbackListener<NdVirtualPayResult> payListener) {
		
		// The balance query comes first. NdCommplatformShell$7 caches the balance and then calls
		// processPurchase or startPurchase with these same arguments.
		NdCommplatformShell$7 rListener = new NdCommplatformShell$7(this, payListener,
				purchaseType, productInfo, purchaseCount, context);
		NdCommplatformSdk.getInstance().getVirtualBalance(context, rListener);
	}
	
	// 自定义虚拟币直接扣费
	final void processPurchase(int type, 
			NdBaseProductInfo info, int count,
			Context context, NdCallbackListener<NdVirtualPayResult> callback) {
		
		// NdCommplatformShell$8 keeps type so its recharge dialog can choose how to open the
		// control center.
		NdCommplatformShell$8 listener = new NdCommplatformShell$8(this, context, callback, type);
		
		NdCommplatformSdk.getInstance().virtualPay(info.getProductId(), count,
				info.getProductName(), context, listener);
	}
	
	final void startPurchase(final int purchaseType, 
			final NdBaseProductInfo productInfo, final int purchaseCount,
			final Context context, final NdCallbackListener<NdVirtualPayResult> listener) {
		
		final int payType = purchaseType;

		// Forwards the arguments unchanged; the type and count only change slots when
		// requestPurchase builds NdCommplatformShell$9.
		requestPurchase(payType, productInfo, purchaseCount, context, listener);
	}

	// 先获取商品信息，再申请订单号并进入支付界面
	private void requestPurchase(final int payType, final NdBaseProductInfo info,
			final int purchaseCount, final Context context,
			final NdCallbackListener<NdVirtualPayResult> listener) {
		// Argument order matters here. purchaseCount fills NdCommplatformShell$9's payType slot
		// and payType fills its flag slot, and NdCommplatformShell$9$1 reads them that way when
		// sizing the order and choosing how to open the pay screen.
		NdCommplatformShell$9 callback = new NdCommplatformShell$9(this, listener, info,
				purchaseCount, context, payType);
		NdCommplatformSdk.getInstance().getProductInfo(context, info.getProductId(), callback);
	}

	/**
	 * 加载地址配置；条件允许时从应用私有目录的debugUrl.xml读取调试地址
	 */
	private void loadDebugUrls(final Context context) {
		// The normal addresses always load first. The steps below can only override four UI URLs
		// from debugUrl.xml, and they need the debug flag off and external storage mounted.
		AddressActUtil.getInstance().loadAddresses(context);
		
		if (ConstantParam.debugUrlDisabled) {
			return;
		}
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		String sdPath = context.getFilesDir().getPath();
		// An empty files-dir path falls back to /sdcard, giving /sdcard/debugUrl.xml. A missing
		// file ends the method with only the normal addresses.
		if (sdPath == null || sdPath.equals("")) {
			sdPath = "/sdcard";
		}
		String filePath = new StringBuilder(sdPath).append(File.separator).append(
				"debugUrl.xml").toString();
		File file = new File(filePath);
		if (!file.exists()) {
			return;
		}
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(fis, "UTF-8");
			int eventType = pullParser.getEventType();  
			// Only start tags are acted on. Four tag names, matched case-insensitively, each set
			// one ND2UIConstant URL from the element's text; other tags are ignored, and a
			// repeated tag overwrites the earlier value.
			while(eventType != XmlPullParser.END_DOCUMENT){
				switch (eventType) {  
				case XmlPullParser.START_TAG:
					if (pullParser.getName().equalsIgnoreCase("ActAppCenterUrl")) {
						ND2UIConstant.appCenterUrl = pullParser.nextText();
					} else if (pullParser.getName().equalsIgnoreCase("ActBBSUrl")) {
						ND2UIConstant.bbsUrl = pullParser.nextText();
					} else if (pullParser.getName().equalsIgnoreCase("ActSecretSetUrl")) {
						ND2UIConstant.loginUrl = pullParser.nextText();
					} else if (pullParser.getName().equalsIgnoreCase("ActSecretFindUrl")) {
						ND2UIConstant.passwordFinderUrl = pullParser.nextText();
					}
					break;
				}
				eventType = pullParser.next();
			}
			// Reached only when the whole file parses. Any exception is printed and skips this
			// call, while URLs already overridden stay in place.
			AddressActUtil.getInstance().setDisabled(true);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 提示支付结果（messageId大于0时显示提示），并在listener未取消时回调
	 */
	static void notifyPayResult(Context context, 
			NdCallbackListener<NdVirtualPayResult> listener, 
			int statuscode, NdVirtualPayResult data,
			int messageId, boolean isQueryResult) {
		// Only a positive messageId produces a toast. isQueryResult picks
		// HttpToast.showErrorToast, which also receives the listener, over the plain showToast;
		// NdCommplatformShell$7, for example, passes its status code here with true.
		if (messageId > 0) {
			if (isQueryResult) {
				HttpToast.showErrorToast(listener, context, messageId);
			} else {
				HttpToast.showToast(context, messageId);
			}
		}
		// The toast above still shows when the listener is null or cancelled; only the callback is
		// skipped.
		if (listener != null && !listener.isCancelled()) {
			listener.onResult(statuscode, data);
		}
	}
	/**
	 * 游客账号绑定，仅在游客登录状态下可用
	 * @return 成功返回0，非游客登录时返回-1
	 */
	public int bindGuestAccount(Context context, String payName, OnLoginProcessListener loginCallbackListener) {
		// Returns -1 for any login status other than GuestLogin, without touching the listener or
		// NDProcessResult.
		if (getLoginStatus() != NdLoginStatus.GuestLogin) {
			return -1;
		}
		if (loginCallbackListener != null) {
			NdMiscCallbackListener.setLoginProcessListener(loginCallbackListener);
		}
		// Sets the same -12 marker under key 1 that precedes the other login UI entries, before
		// the tips message goes out.
		NDProcessResult.putResult(1, -12);
		NDGuestOfficialView.sendTipsMessage(context, payName, false);
		return 0;
	}
	
	/**
	 * 获取登录状态
	 * @return 登录状态，具体请参考NdLoginStatus中的定义
	 */
	public NdLoginStatus getLoginStatus() {
		return NdCommplatformSdk.getInstance().getLoginStatus();
	}
	
	/**
	 * 快速登录：有游客Uin时直接以游客身份登录，否则先尝试自动登录，失败再以游客身份登录
	 */
	public void loginQuick(Context context, OnLoginProcessListener listener) {
		if (listener != null) {
			NdMiscCallbackListener.setLoginProcessListener(listener);
		}
		ND2UITitleUserInfo.getInstance().resetState();
		// A stored guest Uin wins: the transport opens and the guest logs in again through
		// loginRetry, whose failure opens the login UI.
		if (GuestLoginUtil.hasGuestUin(context)) {
			QuickGuestTransportCallback loginListener = new QuickGuestTransportCallback(this, context);
			NdCommplatformSdk.getInstance().initTransportAisle(context, loginListener);
			return;
		}
		NdLoginConfig config = NdCommplatformSdk.getInstance().getSavedLoginConfig(context);
		// Because of short-circuit order, tryAutoLogin runs only with a saved auto-login config. A
		// missing config, auto-login turned off or a false return all fall back to a guest login
		// with whatever readGuestUin returns.
		if (config == null || !config.isAutoLogin() || 
				!tryAutoLogin(context, false, listener)) {
			QuickLoginTransportCallback loginListener = new QuickLoginTransportCallback(this, context);
			NdCommplatformSdk.getInstance().initTransportAisle(context, loginListener);
		}
	}
	
	/**
	 * 登录：有游客Uin时以游客身份登录，否则先尝试自动登录，失败时重新开始登录流程
	 * @param context
	 * @param fromAccountMain 传给登录界面的参数
	 * @param listener 登录流程回调，可为null
	 */
	public void loginAndRetry(Context context, boolean fromAccountMain, OnLoginProcessListener listener) {
		if (listener != null) {
			NdMiscCallbackListener.setLoginProcessListener(listener);
		}
		ND2UITitleUserInfo.getInstance().resetState();
		// Same order as loginQuick, but the final fallback is restartLogin, which checks the
		// account list before choosing between the login UI and a guest login.
		if (GuestLoginUtil.hasGuestUin(context)) {
			RetryGuestTransportCallback loginListener = new RetryGuestTransportCallback(this, context, fromAccountMain);
			NdCommplatformSdk.getInstance().initTransportAisle(context, loginListener);
			return;
		}
		NdLoginConfig config = NdCommplatformSdk.getInstance().getSavedLoginConfig(context);
		if (config == null || !config.isAutoLogin() || 
				!tryAutoLogin(context, fromAccountMain, listener)) {
			restartLogin(context, fromAccountMain);
		}
	}
	
	/**
	 * Static bridge used by ReloginTransportCallback to reach the private loginWithCallback.
	 */
	static void startLoginWithCallback(NdCommplatformShell shell, int uin, Context context, boolean fromAccountMain,
			NdCallbackListener listener) {
		shell.loginWithCallback(uin, context, fromAccountMain, listener);
	}
	
	private void loginWithCallback(int uin, final Context context, 
			final boolean fromAccountMain, final NdCallbackListener<Object> listener) {
		// GuestLoginCallback saves or deletes the guest Uin and then forwards the status to
		// listener.
		GuestLoginCallback loginListener = new GuestLoginCallback(this, context, listener);
		NdCommplatformSdk.getInstance().guestLogin(uin,
				context, loginListener);
	}
	
	/**
	 * Static bridge used by the transport callbacks and ImeiAccountListCallback to reach the
	 * private loginRetry.
	 */
	static void startLoginRetry(NdCommplatformShell shell, int uin, Context context, boolean fromAccountMain) {
		shell.loginRetry(uin, context, fromAccountMain);
	}
	
	private void loginRetry(int uin, final Context context, final boolean fromAccountMain) {
		GuestLoginRetryCallback loginListener = new GuestLoginRetryCallback(this, context, fromAccountMain);
		NdCommplatformSdk.getInstance().guestLogin(uin,
				context, loginListener);
	}
	
	/**
	 * Returns whether the SDK accepted the auto-login request; the outcome itself arrives later at
	 * TryAutoLoginCallback.
	 */
	private boolean tryAutoLogin(final Context context, final boolean fromAccountMain, OnLoginProcessListener listener) {
		TryAutoLoginCallback loginListener = new TryAutoLoginCallback(this, context, fromAccountMain);
		
		return NdCommplatformSdk.getInstance().autoLogin(context, loginListener, listener);
	}
	
	/**
	 * 清除登录状态后初始化传输通道，
	 * 本机已有账号时打开登录界面，否则以游客身份登录
	 * @param context
	 * @param fromAccountMain 传给登录界面的参数
	 */
	private void restartLogin(final Context context, final boolean fromAccountMain) {
		// Login state is wiped and key 1 is set to -12 before the transport opens.
		// RestartLoginTransportCallback then requests the account list from getImeiAccountList.
		NDProcessResult.clearAll();
		NdCommplatformSdk.getInstance().resetConstants();
		NDProcessResult.putResult(1, -12);
		
		RestartLoginTransportCallback loginListener = new RestartLoginTransportCallback(this, context, fromAccountMain);
		
		NdCommplatformSdk.getInstance().initTransportAisle(context, loginListener);
	}
	
	/**
	 * 设置登录流程回调并打开登录界面
	 * @param context
	 * @param listener
	 */
	public void showLogin(Context context, OnLoginProcessListener listener) {
		// Unlike login, the listener is registered even when null, and the login UI opens with an
		// empty name and a false first argument.
		NDProcessResult.putResult(1, -12);
		NdMiscCallbackListener.setLoginProcessListener(listener);
		UtilControlView.startLogin(context, false, "");
	}
	
	/**
	 * 判断session是否有效
	 * @return true表示有效
	 */
	public boolean isSessionValid() {
		return NdCommplatformSdk.getInstance().isTokenValid();
	}
	
	/**
	 * 设置Session过期的监听器
	 * @param listener
	 */
	public void setSessionInvalidListener(OnSessionInvalidListener listener) {
		// Assigns the static field directly, replacing any listener set earlier.
		NdMiscCallbackListener.sessionInvalidListener = listener;
	}

	/**
	 * 打开设置，未登录时返回-11
	 * @param type 要打开的页面，为null时打开更多主界面
	 * @param context 调用此接口的Context的引用
	 */
	public int openSettings(NdSetEnum type, Context context) {
		// Returns -11 when not logged in and 0 otherwise. A type that matches none of the branches
		// below also returns 0, and nothing opens.
		if (!isLoggedIn()) {
			return -11;
		}
		// A null type is treated like MORE and opens the personal center.
		if (type == null || type == NdSetEnum.MORE) {
			ND3MoreMainView.openPersonalCenter(context);
		} else if(type == NdSetEnum.PASS_MANAGE)
		{
			NDMoreAccountView.launch(context);
		} else if(type == NdSetEnum.RECHARGE)
		{
			NDMoreBeanRechargeView.show(context);
		} else if(type == NdSetEnum.RECORDS)
		{
			NDMoreRecordsView.show(context);
		} else if(type == NdSetEnum.SET_PERMISSIONS)
		{
			NDMorePermissionView.show(context);
		} else if(type == NdSetEnum.SET_PERSON_INFO)
		{
			NDMoreInfoView.openMoreInfoPage(context);
		} else if(type == NdSetEnum.RECHARGE_RECORDS)
		{
			NDMoreRechargesView.show(context);
		} else if(type == NdSetEnum.CONSUME_RECORDS)
		{
			NDMoreConsumesView.openConsumesView(context);
		}
		
		return 0;
	}

	/**
	 * Handles the account list fetched by RestartLoginTransportCallback; outer supplies the shell
	 * for the guest-login fallback.
	 */
	static class ImeiAccountListCallback extends NdCallbackListener<ArrayList<String>> {
		final RestartLoginTransportCallback outer;
		private final Context context;
		private final boolean fromAccountMain;

		ImeiAccountListCallback(RestartLoginTransportCallback outer, Context context, boolean fromAccountMain) {
			this.outer = outer;
			this.context = context;
			this.fromAccountMain = fromAccountMain;
		}

		@Override
		public void onResult(int statuscode,
				ArrayList<String> data) {
			// A failed list request only reports the status and opens neither the login UI nor a
			// guest login.
			if (statuscode == 0) {
				// 本机已有账号时打开登录界面，否则以游客身份登录
				if (data != null && data.size() > 0) {
					UtilControlView.startLogin(context,
							fromAccountMain, "");
				} else {
					// An empty or null list falls back to a guest login with the stored Uin; if
					// that fails, GuestLoginRetryCallback opens the login UI.
					NdCommplatformShell.startLoginRetry(outer.shell, GuestLoginUtil.readGuestUin(context), context, fromAccountMain);
				}
			} else {
				NdMiscCallbackListener.notifyLoginProcess(statuscode);
			}
		}
	}

	/**
	 * Callback of the auto login started by NdCommplatformShell.login;
	 * launches the login page again when the session or token is invalid.
	 */
	static class LoginAutoLoginCallback extends NdCallbackListener {
		/**
		 * autoLogin holds login's isFromAccountCenter, and userName holds its forgotPswdName,
		 * which is always empty or null on this path. Both are passed back to startLogin.
		 */
		final NdCommplatformShell shell;
		private final Context context;
		private final boolean autoLogin;
		private final String userName;

		LoginAutoLoginCallback(NdCommplatformShell cshell, Context context, boolean autoLogin, String userName) {
			this.shell = cshell;
			this.context = context;
			this.autoLogin = autoLogin;
			this.userName = userName;
		}

		@Override
		public void onResult(int statuscode, Object bundle) {
			if (statuscode == 0) {
				// Success stores 0 under key 1 and then discards that entry before the
				// login-process listener hears the status.
				NDProcessResult.putResult(1, 0);
				NDProcessResult.discardResult(1);
				NdMiscCallbackListener.notifyLoginProcess(statuscode);

			} else if (statuscode == -104
					|| statuscode == -114) {
				// session或token失效：清除账号后重新打开登录界面
				NdCommplatformSdk.getInstance().logoutAndClearAccount(context, true);
				NDProcessResult.clearAll();
				NdCommplatformSdk.getInstance().resetConstants();

				NDProcessResult.putResult(1, -12);
				UtilControlView.startLogin(context, autoLogin, userName);
			} else {
				// Statuses other than 0, -104 and -114 only reach the listener; the saved account
				// and the login UI are left alone.
				NdMiscCallbackListener.notifyLoginProcess(statuscode);
			}
		}
	}

	static class LogoutResetCallback extends NdCallbackListener {
		final NdCommplatformShell shell;

		LogoutResetCallback(NdCommplatformShell cshell) {
			this.shell = cshell;
		}

		@Override
		public void onResult(int statuscode, Object bundle) {
			// Resets local state whatever status the SDK logout returns.
			shell.resetLoginState();
		}
	}

	static class AutoLoginTransportCallback extends NdCallbackListener<Object> {
		final NdCommplatformShell shell;
		private final Context context;

		AutoLoginTransportCallback(NdCommplatformShell cshell, Context context) {
			this.shell = cshell;
			this.context = context;
		}

		@Override
		public void onResult(int statuscode, Object bundle) {
			// Once the transport is ready, the guest logs in with the stored Uin and false as
			// fromAccountMain; a transport failure goes to the login-process listener.
			if (statuscode == 0) {
				NdCommplatformShell.startLoginRetry(shell, GuestLoginUtil.readGuestUin(context),
						context, false);
			} else {
				NdMiscCallbackListener.notifyLoginProcess(statuscode);
			}
		}
	}

	static class ReloginTransportCallback extends NdCallbackListener<Object> {
		final NdCommplatformShell shell;
		private final Context context;
		private final NdCallbackListener listener;

		ReloginTransportCallback(NdCommplatformShell cshell, Context context, NdCallbackListener listener) {
			this.shell = cshell;
			this.context = context;
			this.listener = listener;
		}

		@Override
		public void onResult(int statuscode, Object bundle) {
			if (statuscode == 0) {
				NdCommplatformShell.startLoginWithCallback(shell, GuestLoginUtil.readGuestUin(context),
						context, false, listener);

			} else {
				// Transport failures go straight to the caller's listener, which is called without
				// a null check.
				listener.onResult(statuscode, bundle);
			}
		}
	}

	static class LogoutThenAutoLoginCallback extends NdCallbackListener {
		final NdCommplatformShell shell;
		private final Context context;

		LogoutThenAutoLoginCallback(NdCommplatformShell cshell, Context context) {
			this.shell = cshell;
			this.context = context;
		}

		@Override
		public void onResult(int statuscode, Object bundle) {
			// The reset runs before autoLogin so that the new guest login starts from cleared
			// state, whatever the logout status.
			shell.resetLoginState();
			shell.autoLogin(context);
		}
	}

	static class LogoutThenReloginCallback extends NdCallbackListener<Object> {
		final NdCommplatformShell shell;
		private final Context context;
		private final NdCallbackListener listener;

		LogoutThenReloginCallback(NdCommplatformShell cshell, Context context, NdCallbackListener listener) {
			this.shell = cshell;
			this.context = context;
			this.listener = listener;
		}

		@Override
		public void onResult(int statuscode, Object bundle) {
			// The reset precedes startRelogin whatever the logout status. The result reaches
			// listener through ReloginTransportCallback or GuestLoginCallback.
			shell.resetLoginState();
			NdCommplatformShell.startRelogin(shell, context, listener); 
		}
	}

	static class QuickGuestTransportCallback extends NdCallbackListener<Object> {
		final NdCommplatformShell shell;
		private final Context context;

		QuickGuestTransportCallback(NdCommplatformShell cshell, Context context) {
			this.shell = cshell;
			this.context = context;
		}

		@Override
		public void onResult(int statuscode, Object bundle) {
			// Handled the same way as AutoLoginTransportCallback: a guest login through loginRetry
			// on success, notifyLoginProcess on failure.
			if (statuscode == 0) {
				NdCommplatformShell.startLoginRetry(shell, GuestLoginUtil.readGuestUin(context),
						context, false);
			} else {
				NdMiscCallbackListener.notifyLoginProcess(statuscode);
			}
		}
	}

	static class QuickLoginTransportCallback extends NdCallbackListener<Object> {
		final NdCommplatformShell shell;
		private final Context context;

		QuickLoginTransportCallback(NdCommplatformShell cshell, Context context) {
			this.shell = cshell;
			this.context = context;
		}

		@Override
		public void onResult(int statuscode, Object bundle) {
			// Same handling as QuickGuestTransportCallback; loginQuick uses this one on the path
			// without a stored guest Uin.
			if (statuscode == 0) {
				NdCommplatformShell.startLoginRetry(shell, GuestLoginUtil.readGuestUin(context),
						context, false);
			} else {
				NdMiscCallbackListener.notifyLoginProcess(statuscode);
			}
		}
	}

	static class RetryGuestTransportCallback extends NdCallbackListener<Object> {

		final NdCommplatformShell shell;
		private final Context context;
		private final boolean fromAccountMain;

		RetryGuestTransportCallback(NdCommplatformShell cshell, Context context, boolean fromAccountMain) {
			this.shell = cshell;
			this.context = context;
			this.fromAccountMain = fromAccountMain;
		}

		@Override
		public void onResult(int statuscode, Object bundle) {
			// Like the quick variants, but fromAccountMain is passed on, so a failed guest login
			// opens the login UI with the caller's value.
			if (statuscode == 0) {
				NdCommplatformShell.startLoginRetry(shell, GuestLoginUtil.readGuestUin(context),
						context, fromAccountMain);
			} else {
				NdMiscCallbackListener.notifyLoginProcess(statuscode);
			}
		}
	}

	static class GuestLoginCallback extends NdCallbackListener<Object> {
		final NdCommplatformShell shell;
		private final Context context;
		private final NdCallbackListener listener;

		GuestLoginCallback(NdCommplatformShell cshell, Context context, NdCallbackListener listener) {
			this.shell = cshell;
			this.context = context;
			this.listener = listener;
		}

		@Override
		public void onResult(int statuscode, Object bundle) {
			// Key 1 is discarded on either outcome. Success saves the guest Uin and failure
			// deletes it before listener, which must be non-null, gets the status.
			NDProcessResult.discardResult(1);
			if (statuscode == 0) {
				GuestLoginUtil.saveGuestUin(context);
			} else {
				GuestLoginUtil.deleteGuestUin(context);
			}
			listener.onResult(statuscode, bundle);
		}
	}

	static class GuestLoginRetryCallback extends NdCallbackListener<Object> {
		final NdCommplatformShell shell;
		private final Context context;
		private final boolean fromAccountMain;

		GuestLoginRetryCallback(NdCommplatformShell cshell, Context context, boolean fromAccountMain) {
			this.shell = cshell;
			this.context = context;
			this.fromAccountMain = fromAccountMain;
		}

		@Override
		public void onResult(int statuscode, Object bundle) {
			// There is no caller listener here. Success notifies the login-process listener with
			// 0; failure sets key 1 to -12, deletes the Uin and opens the login UI.
			NDProcessResult.discardResult(1);
			if (statuscode == 0) {
				GuestLoginUtil.saveGuestUin(context);
				NdMiscCallbackListener.notifyLoginProcess(0);
			} else {
				NDProcessResult.putResult(1, -12);
				GuestLoginUtil.deleteGuestUin(context);
				UtilControlView.startLogin(context,
						fromAccountMain, "");
			}
		}
	}

	static class TryAutoLoginCallback extends NdCallbackListener<Object> {
		final NdCommplatformShell shell;
		private final Context context;
		private final boolean fromAccountMain;

		TryAutoLoginCallback(NdCommplatformShell cshell, Context context, boolean fromAccountMain) {
			this.shell = cshell;
			this.context = context;
			this.fromAccountMain = fromAccountMain;
		}

		@Override
		public void onResult(int statuscode, Object bundle) {
			// Unlike LoginAutoLoginCallback, every failure opens the login UI; -104 and -114 also
			// log out and clear the saved account first.
			if (statuscode == 0) {
				NDProcessResult.putResult(1, 0);
				NDProcessResult.discardResult(1);
				NdMiscCallbackListener.notifyLoginProcess(statuscode);
			} else {
				if (statuscode == -104
					|| statuscode == -114) {
					NdCommplatformSdk.getInstance().logoutAndClearAccount(
							context, true);
					}
				NDProcessResult.clearAll();
				NdCommplatformSdk.getInstance().resetConstants();

				NDProcessResult.putResult(1, -12);
				UtilControlView.startLogin(context,
							fromAccountMain, "");
			}
		}
	}

	static class RestartLoginTransportCallback extends NdCallbackListener<Object> {
		final NdCommplatformShell shell;
		private final Context context;
		private final boolean fromAccountMain;

		RestartLoginTransportCallback(NdCommplatformShell cshell, Context context, boolean fromAccountMain) {
			this.shell = cshell;
			this.context = context;
			this.fromAccountMain = fromAccountMain;
		}

		@Override
		public void onResult(int statuscode, Object bundle) {
			// Once the transport is ready, the account list is fetched, and
			// ImeiAccountListCallback uses it to choose between the login UI and a guest login.
			if (statuscode == 0) {
				ImeiAccountListCallback uinGetListener = new ImeiAccountListCallback(this, context, fromAccountMain);

				NdCommplatformSdk.getInstance().getImeiAccountList(context, uinGetListener);
			} else {
				NdMiscCallbackListener.notifyLoginProcess(statuscode);
			}
		}
	}
}
