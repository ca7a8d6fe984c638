/*
 * Sends a login request and turns the reply into global session state and saved login preferences.
 * requestLogin stores the credentials, registers callbacks on a fresh ResponseCallbacks and sends
 * a packet built from the login parameters; the manager's id is kept in requestId and its buffer
 * in pendingRequests. Replies for that id reach handleResponse, which checks the packet, reads the
 * status and, on success, lets handleLoginResult copy reply fields into ConstantParam and save
 * preferences. Codes given to notifyResult are -2 for a transport failure or exception, -3 for
 * empty or unverified data, and otherwise the status or ResultCode.
 */
package com.nd.commplatform.act;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.nd.net.request.OnExceptionListener;
import com.nd.net.request.OnFailureListener;
import com.nd.net.request.OnResponseListener;
import com.nd.net.request.RequestManager;
import com.nd.net.request.ResponseBuffer;
import com.nd.net.request.ResponseCallbacks;
import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.account.AccountPool;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.http.HttpRequest;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.GuestLoginUtil;
import com.nd.commplatform.util.LogDebug;
import com.nd.commplatform.util.LoginAccountPreferences;
import com.nd.commplatform.util.Util;
import com.nd.commplatform.util.UtilChannelId;

import java.util.HashMap;

public class LoginAct extends BaseAct {
	private String userName;
	private String password;
	private boolean autoLogin;
	private boolean savePassword;

	HttpResponse response;
	private HashMap<Integer, ResponseBuffer> pendingRequests = new HashMap<Integer, ResponseBuffer>();
	private ResponseCallbacks request;
	/**
	 * Set by sendRequest. The three callbacks compare against it, so replies for an earlier id are
	 * ignored once a newer request has been sent.
	 */
	int requestId;
	/**
	 * Set only when a successful reply has IsOwner "1". It sends completion through the handler
	 * instead of calling onLoginFinished directly.
	 */
	private boolean isOwner = false;
	/**
	 * A Handler built with no Looper argument binds to the Looper of the thread that creates this
	 * object, so handleMessage runs on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			onHandlerMessage();
		}
	};
	
	

	/**
	 * 网络请求用户登录重载函数
	 * 
	 * @param userName
	 * @param password
	 * @param isAutoLogin
	 * @param isSavePassword
	 * @param context
	 * @param listener
	 * @return
	 */
	public int requestLogin(String userName, String password,
			boolean isAutoLogin, boolean isSavePassword, Context context,
			NdCallbackListener listener) {
		this.userName = userName;
		this.password = password;
		this.autoLogin = isAutoLogin;
		this.savePassword = isSavePassword;
		this.context = context;
		this.listener = listener;

		// Callbacks must exist before sendRequest, because the send call receives the request
		// field.
		this.registerCallbacks();
		LogDebug.debug(tag, "begin request data!", context);
		return sendRequest();
	}

	private void registerCallbacks() {
		request = new ResponseCallbacks();

		request.setOnResponseListener(new OnResponseListener() {
			@Override
			public void onResponse(int reqId, int reqOp) {
				// 判断是否是当前请求
				if (reqId == LoginAct.this.requestId) {
					handleResponse(reqId);
				}
			}
		});

		request.setOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(int reqId, int reqOp) {
				// 判断是否是当前请求
				if (reqOp != 0 && reqId == LoginAct.this.requestId) {
					LoginAct.this.notifyResult(response, -2, null);
				}
			}
		});

		request.setOnExceptionListener(new OnExceptionListener() {
			@Override
			public void onException(int reqId, int reqExCode, Exception ex) {
				// An exception code of 0 is ignored in the same way.
				if (reqId == LoginAct.this.requestId && reqExCode != 0) {
					LoginAct.this.notifyResult(response, -2, null);
				}
			}
		});
	}

	/**
	 * 处理请求返回结果
	 * 
	 * @param reqId
	 */
	final void handleResponse(int reqId) {
		int error;
		// The buffer is fetched before cancelRequest, because that call removes it from
		// pendingRequests.
		ResponseBuffer buffer = pendingRequests.get(reqId);
		this.cancelRequest();

		if (buffer.getData() == null || buffer.getData().length == 0) {
			this.notifyResult(response, -3, null);
			return;
		}

		response = new HttpResponse(buffer.getData());

		if (!response.isVerified()) {
			LogDebug.error(tag, "Invalid data!", context);
			this.notifyResult(response, -3, null);
			return;
		}

		// The value read by getTimestamp serves as the status code. ConstantParam session state is
		// reset for every verified reply, whatever the status.
		error = response.getTimestamp();
		ConstantParam.resetSessionState();

		switch (error) {
		case 0:
			LogDebug.debug(tag, "success request data!", context);
			// A status of 0 is narrowed by the ResultCode field. For example, ResultCode "2002"
			// yields 2002, which removes the account with a true flag and clears login info, while
			// "2003" does the same with false.
			error = this.handleLoginResult();
			if (error == 0) {
				if (isOwner) {
					handler.sendEmptyMessage(0);
				} else {
					onLoginFinished();
				}
			} else if (error == 2002
					|| error == 2003
					|| error == 2006) {
				AccountPool.removeAccount(context, this.userName,
						error == 2002);
				LoginAccountPreferences.clearLoginInfo(context);
			} else {
				LoginAccountPreferences.clearLoginInfo(context);
			}
			break;
		// Status 2 only marks the session invalid and leaves the saved login info in place.
		case 2:
			LogDebug.error(tag, "this error code is " + error, context);
			ConstantParam.sessionValid = false;
			break;

		default:
			LogDebug.error(tag, "this error code is " + error, context);
			LoginAccountPreferences.clearLoginInfo(context);
			break;
		}
		// This check runs after the switch, so it sees the final code from every branch.
		if (error == 2002
				|| error == 2003
				|| error == 2006) {
			AccountPool.removeAccount(context, this.userName,
					error == 2002);
		}
		// The listener gets the final code: the ResultCode on a status-0 reply, and otherwise the
		// status itself.
		this.notifyResult(response, error, null);
	}

	/**
	 * Returns 0 when ResultCode is absent, the parsed value when it is numeric, and 2001 when
	 * parsing fails. Session fields, the account and preferences are stored only when the result
	 * is 0.
	 */
	private int handleLoginResult() {
		String resultCode = response.getStringField("ResultCode");
		int error = 0;
		if (resultCode != null) {
			try {
				error = Integer.parseInt(resultCode);
			} catch (Exception e) {
				error = 2001;
			}
		}
		if (error == 0) {
			ConstantParam.sessionKey = response.getStringField(Util
					.decode("AA9691"));
			ConstantParam.sessionToken = response.getStringField(Util
					.decode("AA8C9A8DB19E929A"));
			ConstantParam.accountName = response.getStringField(Util
					.decode("B1969C94B19E929A"));
			ConstantParam.accountPassword = response.getStringField(Util
					.decode("AF9E86AA8C9A8DB19E929A"));
			ConstantParam.nickName = response.getStringField(Util
					.decode("AF9790919AB18A92"));
			ConstantParam.userId = response.getStringField(Util
					.decode("B39E8C8BAA8F93909E9BBC90918B9E9C8BAB96929A"));
			ConstantParam.appId = response.getStringField(Util
					.decode("BE8A8B90B390989691AC969891"));
			String errorCode = response.getStringField(Util
					.decode("B29E87AA8C9A8DBC908A918B"));
			// errorCode is overwritten only when the field is present and not blank; otherwise the
			// previous value stays.
			if (errorCode != null && !errorCode.trim().equals("".trim())) {
				ConstantParam.errorCode = Integer.valueOf(errorCode);
			}
			ConstantParam.userSid = response.getStringField(Util
					.decode("AC9A8C8C969091B69B"));
			ConstantParam.clientVersion = response.getStringField("CheckSum");
			ConstantParam.autoLogin = true;
			ConstantParam.sessionValid = true;
			String isDebug = response.getStringField("IsDebug");
			// Debug mode follows the reply: only the trimmed text "1" enables it, and anything
			// else, including a missing field, disables it.
			if (isDebug != null && isDebug.trim().equals("1")) {
				ConstantParam.debugMode = true;
			} else {
				ConstantParam.debugMode = false;
			}

			AccountPool.addAccount(context, ConstantParam.sessionToken,
					ConstantParam.appId);

			// Saving reads the sessionToken and appId assigned above, so it must come after those
			// assignments.
			this.saveLoginState();

			String isOwner = response.getStringField("IsOwner");
			if (isOwner != null) {
				if (isOwner.equals("1")) {
					this.isOwner = true;
				}
			}
			// A successful login with these credentials ends any guest session and deletes its
			// stored uin.
			ConstantParam.guestLoggedIn = false;
			// 清除游客登陆的uin
			GuestLoginUtil.deleteGuestUin(context);
		}

		return error;
	}

	/**
	 * Auto-login is saved as true whatever the autoLogin argument was. The session token is stored
	 * as the user name and appId as the auto-login sign, and save then commits them.
	 */
	private void saveLoginState() {
		LoginAccountPreferences.setSavePassword(context, savePassword);
		LoginAccountPreferences.setAutoLogin(context, true);
		LoginAccountPreferences.setUserName(context,
				ConstantParam.sessionToken);
		LoginAccountPreferences.setAutoLoginSign(context, ConstantParam.appId);
		LoginAccountPreferences.setDeviceId(context,
				Util.getDeviceId(context));
		LoginAccountPreferences.save(context);
	}

	/** 处理异步消息队列 */
	final void onHandlerMessage() {
		NdCallbackListener ndListener = new NdCallbackListener() {
			@Override
			public void onResult(int code, Object obj) {
				LoginAct.this.onLoginFinished();
			}
		};
	}

	final void onLoginFinished() {
	}

	/**
	 * Exceptions from cancel are printed and swallowed, so reply handling continues. The buffer is
	 * removed only if cancel returns normally.
	 */
	private void cancelRequest() {
		try {
			RequestManager.getInstance().cancel(requestId, request);
			pendingRequests.remove(requestId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each request gets a fresh buffer, stored under the returned id so handleResponse can find
	 * the bytes that arrived for it.
	 */
	private int sendRequest() {
		ResponseBuffer buffer = new ResponseBuffer();
		RequestManager manager = RequestManager.getInstance();
		AddressActUtil.getInstance();
		// Address code 2 matches the short command code used in buildRequestBody.
		requestId = manager.send(
				AddressActUtil.getAddressName(2,
						Constant.serviceUrl), this.buildRequestBody(), buffer,
				null, request, context);
		pendingRequests.put(requestId, buffer);
		return requestId;
	}

	private byte[] buildRequestBody() {
		return new HttpRequest((byte) 2,
				(short) 2, context)
				.buildPacket(this.buildLoginParams());
	}

	private HashMap<String, String> buildLoginParams() {
		LogDebug.debug("TAG", "Set request parameters!", context);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("UserName", this.userName);

		// AutoLogin is "1" when the saved password equals the given one or when autoLogin is set.
		// For example, saved "abc" with given "abc" and autoLogin false sends "1", while a saved
		// null with autoLogin false sends "0". The password is sent in every case.
		String savePwd = LoginAccountPreferences.getPassword(context);
		if (savePwd != null && savePwd.equals(this.password)) {
			params.put("Password", this.password);
			params.put("AutoLogin", "1");
		} else if (autoLogin) {
			params.put("Password", this.password);
			params.put("AutoLogin", "1");
		} else {
			params.put("Password", this.password);
			params.put("AutoLogin", "0");
		}

		params.put("ChannelId", UtilChannelId.getChannelId(context));
		// IsDebug echoes the current global debug flag, which an earlier successful login may have
		// set.
		params.put("IsDebug", ConstantParam.debugMode ? "1" : "0");

		return params;
	}

}
