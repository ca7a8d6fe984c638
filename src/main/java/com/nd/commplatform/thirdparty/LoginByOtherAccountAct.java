/*
 * Sends a login request for an account of a given type and name, then turns the server reply into
 * shared session state and a result code for the caller's listener. loginByOtherAccount stores its
 * arguments in fields, wires three listeners into a fresh ResponseCallbacks, and sends one request
 * whose reply buffer is kept in pendingRequests under the returned id. The listeners ignore any id
 * other than the current requestId and route replies to onResponse, which verifies the packet,
 * reads its status and, on status 0, copies parsed fields into ConstantParam and the saved login
 * preferences. Reported outcomes go through notifyResult: -3 for empty or unverifiable data, -2
 * for transport failure, otherwise the server or parsed code.
 */
package com.nd.commplatform.thirdparty;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.nd.net.request.RequestManager;
import com.nd.net.request.ResponseBuffer;
import com.nd.net.request.ResponseCallbacks;
import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.account.AccountPool;
import com.nd.commplatform.act.BaseAct;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.http.HttpRequest;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.LogDebug;
import com.nd.commplatform.util.LoginAccountPreferences;
import com.nd.commplatform.util.Util;
import com.nd.commplatform.util.UtilChannelId;

import java.util.HashMap;

import org.json.JSONObject;
import android.os.Message;
import com.nd.net.request.OnResponseListener;
import com.nd.net.request.OnFailureListener;
import com.nd.net.request.OnExceptionListener;

public class LoginByOtherAccountAct extends BaseAct{

	/**
	 * Request code 21 is used both to look up the service address and to build the packet header,
	 * so changing it changes which endpoint is called.
	 */
	private short requestCode = 21;
	/**
	 * Reply buffers keyed by request id; sendRequest adds an entry and cancelRequest removes it
	 * once a reply is handled.
	 */
	private HashMap<Integer, ResponseBuffer> pendingRequests =
		new HashMap<Integer, ResponseBuffer>();
	private int accountType;
	private String accountName;
	private String accountPassword;
	/**
	 * When true, a failed login (a non-zero parsed result or a status other than 0 and 2) wipes
	 * the stored login info.
	 */
	private boolean autoLogin;
	/**
	 * Set only when the reply's IsOwner field is exactly "1"; it then sends the success path
	 * through messageHandler instead of onLoginDone.
	 */
	private boolean isOwner = false;
	private ResponseCallbacks requestQueue;
	
	/**
	 * The fields must be set before sendRequest because buildRequestParams reads them while the
	 * packet is built; the returned request id is the one the listeners match against.
	 */
	public int loginByOtherAccount(int accountType, String accountName,
			String accountPassword, boolean autoLogin, Context context, NdCallbackListener callback) {
		this.accountType = accountType;
		this.accountName = accountName;
		this.accountPassword = accountPassword;
		this.autoLogin = autoLogin;
		this.context = context;
		this.listener = callback;
		
		// Must run before sendRequest so the send is given a non-null callback set.
		registerCallbacks();
		LogDebug.debug(tag, "begin request data!", context);
		return sendRequest();
	}

	private void registerCallbacks() {
		requestQueue = new ResponseCallbacks();
		requestQueue.setOnResponseListener(new RequestResponseListener(this));
		requestQueue.setOnFailureListener(new RequestFailureListener(this));
		requestQueue.setOnExceptionListener(new RequestExceptionListener(this));
	}

	/**
	 * Holds the last parsed reply; the failure and exception listeners pass it on, so before any
	 * reply has been parsed it is null.
	 */
	HttpResponse response;
	/**
	 * Id of the request in flight; the three listeners drop callbacks whose id differs.
	 */
	int requestId;
	final void onResponse(int reqid) {
		// The buffer is fetched before cancelRequest removes it from pendingRequests; swapping
		// these lines would lose the reply.
		ResponseBuffer buffer = pendingRequests.get(reqid);
		cancelRequest();
		if (buffer.getData() == null || buffer.getData().length == 0) {
			// empty data.
			notifyResult(response, -3, null);
			return;
		}
		
		response = new HttpResponse(buffer.getData());
		// verify the data
		if (!response.isVerified()) {
			// invalid data
			LogDebug.error(tag, "Invalid data!", context);
			notifyResult(response, -3, null);
			return;
		}
		// getTimestamp supplies the server status here; it becomes the reported result unless
		// status 0 is followed by a non-zero parsed code.
		int error = response.getTimestamp();
		int result = error;
		switch (error) {
		case 0: {
			LogDebug.debug(tag, "success request data!", context);
			// parse result
			int handleResult = parseLoginResult();
			// Zero means ResultCode was absent or 0 and the session fields were stored.
			if (handleResult == 0) {
				if (isOwner) {
					messageHandler.sendEmptyMessage(0);
				} else {
					onLoginDone();
				}
			} else {
				// Example: ResultCode "abc" fails to parse, so 2001 is reported instead of status
				// 0, and saved login info is cleared when autoLogin is set.
				result = handleResult;
				if (autoLogin)
					LoginAccountPreferences.clearLoginInfo(context);
			}
			break;
		}
		// Status 2 marks the session invalid but, unlike the default branch, leaves saved login
		// info in place.
		case 2:
			LogDebug.error(tag, "this error code is " + error, context);
			ConstantParam.sessionValid = false;
			break;
		default:
			LogDebug.error(tag, "this error code is " + error, context);
			if (autoLogin)
				LoginAccountPreferences.clearLoginInfo(context);
			break;
		}
		// Reached for every status, including success, so the listener hears exactly once per
		// verified reply.
		notifyResult(response, result, null);
	}
	
	/**
	 * RetryHandler uses Handler's no-argument constructor, so its messages run on the Looper of
	 * the thread that constructed this act.
	 */
	private Handler messageHandler = new RetryHandler(this);
	final void onDelayedRetry() {
	}
	
	private void onLoginDone() {
	}

	/**
	 * Returns the parsed ResultCode: 0 when the field is absent, 2001 when it is not an integer.
	 * Only on 0 does it copy reply fields into ConstantParam, register the account and possibly
	 * save login info.
	 */
	private int parseLoginResult() {
		String err = response.getStringField("ResultCode");
		int result = 0;
		if (err != null) {
			try {
				result = Integer.parseInt(err);
			} catch (Exception e) {
				result = 2001;
			}
		}
		
		if (result == 0) {
			
			// Must be read before sessionKey is overwritten below; an empty key before this reply
			// means there was no earlier session, and then appId is cleared.
			boolean firstLogin = TextUtils.isEmpty(ConstantParam.sessionKey);
			JSONObject infoJsonObj = response.parseJson();
			
			// optString returns the current value when the key is missing from the JSON body, so
			// absent fields don't erase earlier session data.
			ConstantParam.sessionKey = infoJsonObj.optString("Uin", ConstantParam.sessionKey);
			ConstantParam.sessionToken = infoJsonObj.optString("UserName", ConstantParam.sessionToken);
			ConstantParam.nickName = infoJsonObj.optString("NickName", ConstantParam.nickName);
			ConstantParam.accountPassword = infoJsonObj.optString("PayUserName", ConstantParam.accountPassword);
			ConstantParam.phoneNo = infoJsonObj.optString("PhoneNum", ConstantParam.phoneNo);
			ConstantParam.userId = infoJsonObj.optString("LastUploadContactTime", ConstantParam.userId);
			
			if (firstLogin) {
				ConstantParam.appId = "";
			}

			// A missing or blank MaxUserCount leaves errorCode unchanged.
			String value = response.getStringField("MaxUserCount");
			if (value != null
					&& !value.trim().equals("".trim())) {
				ConstantParam.errorCode = Integer
						.valueOf(value);
			}
			value = response.getStringField("CheckSum");
			ConstantParam.clientVersion = value;
			value = response.getStringField("HasSetPassword");
			// A missing HasSetPassword counts as true; otherwise only a trimmed "1" does.
			ConstantParam.firstRun = value == null ? true : value.trim()
					.equals("1");

			// HasBind91 "1" sets autoLogin, "0" clears it, any other non-blank value keeps the old
			// setting, and missing or blank clears it.
			value = response.getStringField("HasBind91");
			if (value != null
					&& !value.trim().equals("".trim())) {
				if (value.equals("1")) {
					ConstantParam.autoLogin = true;
				} else if (value.equals("0")) {
					ConstantParam.autoLogin = false;
				}
			} else {
				ConstantParam.autoLogin = false;
			}
			
			// sessionValid copies autoLogin, so login info is saved below only when HasBind91 left
			// autoLogin true, e.g. HasBind91 "1".
			ConstantParam.sessionValid = ConstantParam.autoLogin;
			
			// The account is added to the pool whether or not its login info is saved.
			AccountPool.addAccount(context, ConstantParam.sessionToken, ConstantParam.appId);

			if (ConstantParam.sessionValid) {
				saveLoginInfo();
			}
			value = response.getStringField("IsOwner");
			if (value != null && value.equals("1")) {
				isOwner = true;
			}
		}
		
		return result;
	}
	
	/**
	 * With no appId, as after a first login, saving the password and auto-login are both switched
	 * off before the user name, sign and device id are written; save commits them.
	 */
	private void saveLoginInfo() {
		if (TextUtils.isEmpty(ConstantParam.appId)) {
			LoginAccountPreferences.setSavePassword(context, false);
			LoginAccountPreferences.setAutoLogin(context, false);
		}

		LoginAccountPreferences.setUserName(context,
				ConstantParam.sessionToken);
		LoginAccountPreferences.setAutoLoginSign(context,
				ConstantParam.appId);
		LoginAccountPreferences.setDeviceId(context, Util
				.getDeviceId(context));

		LoginAccountPreferences.save(context);
	}
	
	/**
	 * Errors are printed and swallowed so onResponse still goes on to read the buffer it already
	 * holds.
	 */
	private void cancelRequest() {
		try {
			RequestManager.getInstance().cancel(requestId, requestQueue);
			pendingRequests.remove(requestId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The local ResponseBuffer is handed to the send and read back by id in onResponse.
	 */
	private int sendRequest() {
		ResponseBuffer response = new ResponseBuffer();
		RequestManager manager = RequestManager.getInstance();
		AddressActUtil.getInstance();
		requestId = manager.send(
				AddressActUtil.getAddressName(requestCode,
						Constant.serviceUrl), buildRequestBody(),
				response, null, requestQueue, context);
		pendingRequests.put(requestId, response);
		return requestId;
	}
	
	private byte[] buildRequestBody() {
		// The packet is built with first argument 2 and the same request code used for the
		// address.
		HttpRequest request = new HttpRequest((byte) 2, requestCode, context);
		return request.buildPacket(buildRequestParams());
	}

	private HashMap<String, String> buildRequestParams() {
		LogDebug.debug("TAG", "Set request parameters!", context);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("AccountType", String.valueOf( accountType ));
		params.put("AccountName", accountName);
		params.put("ChannelId", UtilChannelId.getChannelId(context));
		String accountPass = LoginAccountPreferences.getPassword(context);
		// AutoLogin is "1" only when the given password equals the one stored in preferences; the
		// password is sent either way. Example: no stored password gives "0".
		if (accountPass != null && accountPass.equals(accountPassword)) {
			params.put("AccountPass", accountPassword);
			params.put("AutoLogin", "1");
		} else {
			params.put("AccountPass", accountPassword);
			params.put("AutoLogin", "0");
		}
		return params;
	}

	/**
	 * Keeps a strong reference to the act, so the act stays reachable while any message is queued.
	 */
	static class RetryHandler extends Handler {
		final LoginByOtherAccountAct outer;

		RetryHandler(final LoginByOtherAccountAct eventSequenceListenerImpl) {
			super();
			outer = eventSequenceListenerImpl;
		}

		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			outer.onDelayedRetry();
		}
	}

	/**
	 * Forwards a reply only when its id equals the act's current requestId; the code argument is
	 * not used.
	 */
	static class RequestResponseListener implements OnResponseListener {
		final LoginByOtherAccountAct outer;

		RequestResponseListener(final LoginByOtherAccountAct eventSequenceListenerImpl) {
			super();
			outer = eventSequenceListenerImpl;
		}

		@Override
		public void onResponse(int requestId, int code) {
			if (requestId != outer.requestId) {
				return;
			}
			outer.onResponse(requestId);
		}
	}

	/**
	 * Reports -2 only for a non-zero code on the current request; a zero code is ignored.
	 */
	static class RequestFailureListener implements OnFailureListener {
		final LoginByOtherAccountAct outer;

		RequestFailureListener(final LoginByOtherAccountAct eventSequenceListenerImpl) {
			super();
			outer = eventSequenceListenerImpl;
		}

		@Override
		public void onFailure(int requestId, int code) {
			if (code != 0 && requestId == outer.requestId) {
				outer.notifyResult(outer.response, -2, null);
			}
		}
	}

	/**
	 * Same filter as the failure listener: other ids are dropped and a zero code is ignored; the
	 * exception itself is not inspected.
	 */
	static class RequestExceptionListener implements OnExceptionListener {
		final LoginByOtherAccountAct outer;

		RequestExceptionListener(final LoginByOtherAccountAct eventSequenceListenerImpl) {
			super();
			outer = eventSequenceListenerImpl;
		}

		@Override
		public void onException(int requestId, int code, Exception exception) {
			if (requestId != outer.requestId) {
				return;
			}
			if (code != 0) {
				outer.notifyResult(outer.response, -2, null);
			}
		}
	}
}
