/*
 * Sends a user name and password under request code 36 and, when the server accepts them, replaces
 * the shared session state with the reply and writes it to the login preferences. bindAccount
 * stores the arguments and callback, registers id-filtered listeners and sends one packet whose
 * reply buffer waits in pendingRequests. onResponse checks and verifies the reply, then for server
 * status 0 runs parseBindResult, whose ResultCode becomes the reported result when non-zero.
 * Results reach the caller only through notifyResult, with -3 for empty or unverified data and -2
 * for transport failure.
 */
package com.nd.commplatform.thirdparty;

import android.content.Context;
import android.os.Handler;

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

import java.util.HashMap;
import android.os.Message;
import com.nd.net.request.OnResponseListener;
import com.nd.net.request.OnFailureListener;
import com.nd.net.request.OnExceptionListener;

// Binds a 91 account with the given user name and password
public class OtherBind91Account extends BaseAct<Object>{

	/**
	 * Code 36 selects both the service address and the packet header.
	 */
	private short requestCode = 36;
	private HashMap<Integer, ResponseBuffer> pendingRequests =
		new HashMap<Integer, ResponseBuffer>();
	/**
	 * Becomes true only when IsOwner is exactly "1"; it routes success through messageHandler
	 * instead of onBindDone.
	 */
	private boolean isOwner = false;

	private String userName;
	private String password;
	private ResponseCallbacks requestQueue;
	
	/**
	 * Returns the request id; the fields are assigned first because buildRequestParams reads them
	 * during the send.
	 */
	public int bindAccount(String userName, String password, Context context, NdCallbackListener<Object> callback) {
		this.userName = userName;
		this.password = password;
		this.context = context;
		this.listener = callback;
		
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

	HttpResponse response;
	int requestId;
	final void onResponse(int reqid) {
		// The buffer is fetched before cancelRequest drops it from the map.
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
		// Server status; reported as is, except when status 0 is followed by a non-zero
		// ResultCode.
		int error = response.getTimestamp();
		int result = error;
		switch (error) {
		case 0: {
			LogDebug.debug(tag, "success request data!", context);
			// parse result
			int handleResult = parseBindResult();
			if (handleResult == 0) {
				if (this.isOwner) {
					messageHandler.sendEmptyMessage(0);
				} else {
					onBindDone();
				}
			} else {
				// Example: ResultCode "7" makes the reported result 7 even though the status was
				// 0; no preferences are cleared on this path.
				result = handleResult;
			}
			break;
		}
		// Status 2 also invalidates the session; other non-zero statuses are only logged.
		case 2:
			LogDebug.error(tag, "this error code is " + error, context);
			ConstantParam.sessionValid = false;
			break;
		default:
			LogDebug.error(tag, "this error code is " + error, context);
			break;
		}
		notifyResult(response, result, null);
	}
	
	/**
	 * Bound to the Looper of the constructing thread; each message it handles calls
	 * onDelayedRetry.
	 */
	private Handler messageHandler = new RetryHandler(this);
	final void onDelayedRetry() {
	}
	
	private void onBindDone() {
	}

	
	/**
	 * Same ResultCode rule as the login act: absent gives 0, non-numeric gives 2001, and only 0
	 * stores the reply.
	 */
	private int parseBindResult() {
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
			
			// Each field is taken straight from the reply with no fallback, so a field the reply
			// lacks overwrites the old value with whatever getStringField returns for it.
			ConstantParam.sessionKey = response.getStringField("Uin");
			ConstantParam.sessionToken = response.getStringField("UserName");
			ConstantParam.nickName = response.getStringField("NickName");
			ConstantParam.accountPassword = response.getStringField("PayUserName");
			ConstantParam.userId = response.getStringField("LastUploadContactTime");
			// appId comes from AutoLoginSign here, so saveLoginInfo stores the sign the server
			// sent.
			ConstantParam.appId = response.getStringField("AutoLoginSign");

			String value = response.getStringField("MaxUserCount");
			// A missing or blank MaxUserCount keeps the previous errorCode.
			if (value != null
					&& !value.trim().equals("".trim())) {
				ConstantParam.errorCode = Integer
						.valueOf(value);
			}
			value = response.getStringField("CheckSum");
			ConstantParam.clientVersion = value;
			value = response.getStringField("HasSetPassword");
			// A missing field counts as true.
			ConstantParam.firstRun = value == null ? true : value.trim()
					.equals("1");

			// A successful bind always marks the session valid and enables autoLogin, regardless
			// of any reply field.
			ConstantParam.sessionValid = true;
			ConstantParam.autoLogin = true;
			AccountPool.addAccount(context, ConstantParam.sessionToken, ConstantParam.appId);

			// Called on every successful bind, whereas the login act saves only when sessionValid
			// is true.
			saveLoginInfo();
			value = response.getStringField("IsOwner");
			if (value != null && value.equals("1")) {
				isOwner = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Always switches off the saved password and auto-login in preferences, then writes the user
	 * name, AutoLoginSign and device id and commits them with save.
	 */
	private void saveLoginInfo() {
		LoginAccountPreferences.setSavePassword(context, false);
		LoginAccountPreferences.setAutoLogin(context, false);

		LoginAccountPreferences.setUserName(context,
				ConstantParam.sessionToken);
		LoginAccountPreferences.setAutoLoginSign(context,
				ConstantParam.appId);
		LoginAccountPreferences.setDeviceId(context, Util
				.getDeviceId(context));

		LoginAccountPreferences.save(context);
	}
	
	/**
	 * Exceptions from the cancel are printed and swallowed so reply handling continues.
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
	 * The id returned by send becomes requestId, which all three listeners compare against.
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
		// The header uses first argument 2 and code 36.
		HttpRequest request = new HttpRequest((byte) 2, requestCode, context);
		return request.buildPacket(buildRequestParams());
	}

	/**
	 * Only UserName and Password are put into the map, as given, including null.
	 */
	private HashMap<String, String> buildRequestParams() {
		LogDebug.debug("TAG", "Set request parameters!", context);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("UserName", userName);
		params.put("Password", password);
		return params;
	}

	static class RetryHandler extends Handler {
		final OtherBind91Account outer;

		RetryHandler(final OtherBind91Account eventSequenceListenerImpl) {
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
	 * Drops replies for any id other than the current requestId.
	 */
	static class RequestResponseListener implements OnResponseListener {
		final OtherBind91Account outer;

		RequestResponseListener(final OtherBind91Account eventSequenceListenerImpl) {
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
	 * -2 is reported only for a non-zero code on the current request.
	 */
	static class RequestFailureListener implements OnFailureListener {
		final OtherBind91Account outer;

		RequestFailureListener(final OtherBind91Account eventSequenceListenerImpl) {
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
	 * Ignores other ids and zero codes; the exception object is unused.
	 */
	static class RequestExceptionListener implements OnExceptionListener {
		final OtherBind91Account outer;

		RequestExceptionListener(final OtherBind91Account eventSequenceListenerImpl) {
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
