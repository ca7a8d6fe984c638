/*
 * Runs a login with third-party platform credentials. login stores the platform type, id and sign,
 * registers callbacks and sends a command-44 packet, returning the request id. The network layer
 * then calls the registered listeners, which act only on the stored id: a response goes to
 * handleResponse, while a failure or exception with a non-zero error reports -2. handleResponse
 * checks the reply and branches on its status. On success, parseResult copies session fields into
 * ConstantParam and saveLoginState writes them to preferences. requestId, response, callbacks and
 * buffers are shared across these steps, so a second login call replaces the tracked request.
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

import java.util.HashMap;

public class AutoLoginThridAct extends BaseAct {

	/**
	 * Last parsed reply; it stays null until a response arrives, so a failure reported before then
	 * passes null and notifyResult sends an empty message.
	 */
	HttpResponse response;
	/**
	 * Id returned by RequestManager.send; every listener ignores events that carry a different id.
	 */
	int requestId;
	private ResponseCallbacks callbacks;
	/**
	 * Maps each request id to the buffer the network layer fills; removeRequest deletes the entry.
	 */
	private HashMap<Integer, ResponseBuffer> buffers = new HashMap<Integer, ResponseBuffer>();

	
	private String platformType;
	
	private String platformId;
	
	private String loginSign;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			onMessage();
		}
	};
	
	/**
	 * The fields are set before sendRequest because buildParams reads them, and callbacks are
	 * registered first because send takes them as an argument.
	 */
	public int login(String platformType, String platformId, String loginSign, Context context, NdCallbackListener listener) {
		this.platformType = platformType;
		this.platformId = platformId;
		this.loginSign = loginSign;
		this.context = context;
		this.listener = listener;
		registerCallbacks();
		LogDebug.debug(tag, "begin request data!", context);
		return sendRequest();
	}


	/**
	 * 注册callback
	 */
	private void registerCallbacks() {
		// A new callbacks object is made on each call; removeRequest later cancels with this same
		// instance.
		callbacks = new ResponseCallbacks();
		callbacks.setOnResponseListener(new OnResponseListener() {
			public void onResponse(int respId, int dataLen) {
				if (respId == requestId) {
					handleResponse(respId);
				}
			}
		});
		callbacks.setOnFailureListener(new OnFailureListener() {
			public void onFailure(int code, int error) {
				// Error 0 is dropped and nothing is reported; any other error for this request
				// reports -2.
				if (error == 0) {
					return;
				}
				if (code == requestId) {
					notifyResult(response, -2, null);
				}
			}
		});
		callbacks.setOnExceptionListener(new OnExceptionListener() {
			@Override
			public void onException(int code, int error, Exception ex) {
				// Same rule as the failure listener, with the id checked before the error value.
				if (code != requestId) {
					return;
				}
				if (error == 0) {
					return;
				}
				notifyResult(response, -2, null);
			}
		});

	}

	final void handleResponse(int code) {
		int result;
		// The buffer is fetched before removeRequest, which deletes it from the map; the local
		// reference is still used afterwards.
		ResponseBuffer buffer = buffers.get(code);
		removeRequest();
		// Null or empty data reports -3 and nothing is parsed.
		if (buffer.getData() == null
				|| buffer.getData().length == 0) {
			notifyResult(response, -3, null);
			return;
		}
		response = new HttpResponse(buffer.getData());
		// Data that fails HttpResponse verification also reports -3.
		if (!response.isVerified()) {
			LogDebug.error(tag, "Invalid data!", context);
			notifyResult(response, -3, null);
			return;
		}
		// The value from getTimestamp serves as the status code: 0 is success, 2 marks the session
		// invalid, and anything else is an error. ConstantParam.resetSessionState runs for every
		// verified reply before the branch.
		result = response.getTimestamp();
		ConstantParam.resetSessionState();
		switch (result) {
		case 0:
			LogDebug.debug(tag, "success request data!", context);
			// On status 0, result becomes the ResultCode from parseResult, and any non-zero value
			// clears the stored login info. For example, ResultCode 2003 removes the pooled
			// account for the current session token with flag false, then clears preferences.
			result = parseResult(); // 请求返回数据处理
			if (result != 0) {
				if (result == 2002 
						|| result == 2003
						|| result == 2006) {
					AccountPool.removeAccount(context, ConstantParam.sessionToken,
							2002 == result);
				}
				LoginAccountPreferences.clearLoginInfo(context);
			}
			break;
		case 2: // session invalid
			LogDebug.error(tag, "this error code is " + result, context);
			ConstantParam.sessionValid = false;
			break;
		default: // 其他错误
			LogDebug.error(tag, "this error code is " + result, context);
			LoginAccountPreferences.clearLoginInfo(context);
			break;
		}
		// This check runs after the switch whatever produced result, so a status of 2002, 2003 or
		// 2006 taken from the header also removes the account. The last argument is true only for
		// 2002.
		if (result == 2002 
				|| result == 2003
				|| result == 2006) {
			AccountPool.removeAccount(context, ConstantParam.sessionToken,
					2002 == result);
		}
		// The final code, either the status or the ResultCode, is sent to the listener with null
		// data.
		notifyResult(response, result, null);
	}

	/**
	 * 解析返回结果
	 */
	private int parseResult() {
		int result;
		// A missing ResultCode counts as success (0), and a non-numeric one becomes 2001. For
		// example, "abc" gives 2001 and none of the session fields below are read.
		String tmp = response.getStringField("ResultCode");
		if (tmp != null) {
			try {
				result = Integer.parseInt(tmp);
			} catch (Exception e) {
				result = 2001;
			}
		} else {
			result = 0;
		}
		if (result == 0) {
			// Only when the result is 0 is each reply field copied into the static ConstantParam
			// state.
			ConstantParam.sessionKey = response
					.getStringField(Util.decode("AA9691"));
			ConstantParam.sessionToken = response
					.getStringField(Util.decode("AA8C9A8DB19E929A"));
			ConstantParam.accountName = response
					.getStringField(Util.decode("B1969C94B19E929A"));
			ConstantParam.accountPassword = response
					.getStringField(Util.decode("AF9E86AA8C9A8DB19E929A"));
			ConstantParam.nickName = response
					.getStringField(Util.decode("AF9790919AB18A92"));
			ConstantParam.userId = response
					.getStringField(Util.decode("B39E8C8BAA8F93909E9BBC90918B9E9C8BAB96929A"));
			ConstantParam.appId = response
					.getStringField(Util.decode("BE8A8B90B390989691AC969891"));
			// The app key field name is built by passing the request parameter name through
			// Util.encode and then Util.decode.
			String element = Util.encode("TpAutoLoginSign");
			ConstantParam.appKey = response.getStringField(Util.decode(element));
			String code = response.getStringField(Util.decode("B29E87AA8C9A8DBC908A918B"));
			// A null or blank value leaves ConstantParam.errorCode unchanged.
			if (code != null && !code.trim().equals("".trim())) {
				ConstantParam.errorCode = Integer.valueOf(code);
			}
			ConstantParam.userSid = response
					.getStringField(Util.decode("AC9A8C8C969091B69B"));
			ConstantParam.clientVersion = response
					.getStringField("CheckSum");
			ConstantParam.autoLogin = true;
			ConstantParam.sessionValid = true;
			String isDebug = response.getStringField("IsDebug");
			// Only "1", after trimming, turns debug mode on; any other value, or none, turns it
			// off.
			if (isDebug != null && isDebug.trim().equals("1")) {
				ConstantParam.debugMode = true;
			} else {
				ConstantParam.debugMode = false;
			}
			// This runs after all fields are set because saveLoginState reads sessionToken and
			// appKey.
			saveLoginState();
			ConstantParam.guestLoggedIn = false;

			// Once the login is marked non-guest, the stored guest uin is deleted.
			GuestLoginUtil.deleteGuestUin(context);
			result = 0;
		}
		return result;
	}

	/**
	 * 储存sessionkey appkey等信息
	 */
	private void saveLoginState() {
		// Stores the login and auto-login flags, sessionToken as the user name, appKey as the
		// third account value and the device id; save is called after all the setters.
		LoginAccountPreferences.setLoginState(context, true);
		LoginAccountPreferences.setAutoLogin(context, true);
		LoginAccountPreferences.setUserName(context,
				ConstantParam.sessionToken);
		LoginAccountPreferences.setThirdAccountValue(context, ConstantParam.appKey);
		LoginAccountPreferences.setDeviceId(context, Util.getDeviceId(context));
		LoginAccountPreferences.save(context);
	}

	final void onMessage() {
		new NdCallbackListener() {
			@Override
			public void onResult(int value, Object data) {
				onCallbackResult();
			}
		};
	}

	final void onCallbackResult() {
	}

	/**
	 * 清除请求信息
	 */
	private void removeRequest() {
		// Cancels with the same callbacks object the request was sent with, then drops its buffer.
		// Any exception is printed and swallowed, so handleResponse goes on.
		try {
			RequestManager.getInstance().cancel(requestId, callbacks);
			buffers.remove(requestId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送请求数据
	 */
	private int sendRequest() {

		ResponseBuffer buffer = new ResponseBuffer();
		// Command 44 selects the address from AddressActUtil under Constant.serviceUrl, and
		// buildRequestBody uses the same command in the packet header. The buffer is mapped to the
		// returned id only after send returns.
		requestId = RequestManager.getInstance().send(
				AddressActUtil.getInstance().getAddressName(44,
						Constant.serviceUrl), buildRequestBody(), buffer,
				null, callbacks,context);
		buffers.put(Integer.valueOf(requestId), buffer);
		return requestId;
	}

	/**
	 * 构造发送数据包
	 */
	private byte[] buildRequestBody() {
		// Header byte 0 with command 44; buildPacket serialises the parameter map.
		HttpRequest packetBuilder = new HttpRequest((byte) 0, (short) 44,context);
		return packetBuilder.buildPacket(buildParams());
	}

	/**
	 * 封装请求数据
	 */
	private HashMap<String, String> buildParams() {
		LogDebug.debug("TAG", "Set request parameters!", context);
		HashMap<String, String> params = new HashMap<String, String>();
		// Values are put exactly as given to login, null included.
		params.put("ThirdPlatformType", platformType);
		params.put("ThirdPlatformId", platformId);
		params.put("TpAutoLoginSign", loginSign);
		return params;
	}

}
