/*
 * Sends the 0x22 request with no parameters and, on a verified success, copies the reply's login
 * fields into ConstantParam, records the account and login preferences, and reports an
 * NdThirdAccountTypeInfo to the caller's listener. startRequest stores the context and listener,
 * builds listenerSet, then sendRequest posts the packet and keeps its ResponseBuffer in
 * pendingRequests under the id RequestManager returns. The response, failure and exception
 * callbacks return early unless their id equals requestId. onResponse cancels the request, checks
 * the buffer and the verified HttpResponse, then branches on the status code. Failures and
 * exceptions with a non-zero code report -2; empty or unverified data reports -3.
 */
package com.nd.commplatform.thirdparty;

import android.content.Context;
import android.util.Log;

import com.nd.net.request.ResponseBuffer;
import com.nd.net.request.RequestManager;
import com.nd.net.request.ResponseCallbacks;
import com.nd.net.request.OnFailureListener;
import com.nd.net.request.OnExceptionListener;
import com.nd.net.request.OnResponseListener;
import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.account.AccountPool;
import com.nd.commplatform.act.BaseAct;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.entry.NdThirdAccountTypeInfo;
import com.nd.commplatform.http.HttpRequest;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.LogDebug;
import com.nd.commplatform.util.LoginAccountPreferences;
import com.nd.commplatform.util.Util;

import java.util.HashMap;

/**
 * Uses context, listener, tag and notifyResult inherited from BaseAct; the type argument is the
 * payload type handed to the listener.
 */
public class BindDefault91AccountAct extends BaseAct<NdThirdAccountTypeInfo> {

	/**
	 * Last parsed reply, passed to every notifyResult call; on the error paths before it is set in
	 * onResponse it may still be null or hold an earlier reply.
	 */
	HttpResponse response;
	
	//调用公共请求
	/**
	 * 请求功能码
	 */
	private short requestCode = 0x22;
	/**
	 * 标识符
	 */
	int requestId;
	/**
	 * 请求响应封装集合
	 */
	private HashMap<Integer, ResponseBuffer> pendingRequests = new HashMap<Integer, ResponseBuffer>();
	/**
	 * 响应回调函数集合
	 */
	private ResponseCallbacks listenerSet;	
	
	/**
	 * Must run before any callback can fire: it sets context and listener, which sendRequest and
	 * the callbacks read, and rebuilds listenerSet before sending. Returns the id from
	 * RequestManager.
	 */
	public int startRequest(Context context, NdCallbackListener<NdThirdAccountTypeInfo> gettingCallback) {
		this.context = context;
		this.listener = gettingCallback;
		initCallbacks();

		LogDebug.debug(tag, "begin request data!", context);
		
		return sendRequest();
	}
	
	/**
	 * A fresh ResponseCallbacks is built per request, and each listener compares its id with
	 * requestId, so replies for an earlier send from this act are dropped.
	 */
	private void initCallbacks(){
		listenerSet = new ResponseCallbacks();
		listenerSet.setOnResponseListener(new OnResponseListener() {
			@Override
			public void onResponse(int requestId, int errCode) {
				if (requestId != BindDefault91AccountAct.this.requestId) {
					return;
				}
				BindDefault91AccountAct.this.onResponse(requestId);
			}
		});
		
		listenerSet.setOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(int requestId, int errCode) {
				// A zero error code on failure is treated as no error and nothing is reported.
				if (errCode == 0) {
					return;
				}
				if (requestId != BindDefault91AccountAct.this.requestId) {
					return;
				}
				
				// A failure is reported as -2 with no payload.
				notifyResult(response, -2, null);
			}
		});
		
		listenerSet.setOnExceptionListener(new OnExceptionListener() {
			@Override
			public void onException(int requestId, int errCode, Exception e) {
				if (requestId != BindDefault91AccountAct.this.requestId) {
					return;
				}
				if (errCode == 0) {
					return;
				}
				
				notifyResult(response, -2, null);
			}
		});
	}
	
	/**
	 * 处理响应服务器数据
	 */
	final void onResponse(int requestId) {
		HttpResponse httpResponse;
		ResponseBuffer responseBuffer = 
			pendingRequests.get(requestId);
		
		// Cancels the request and forgets its buffer before parsing; the buffer was fetched just
		// above, so its data stays reachable through the local reference.
		cancelRequest();
		
		// A missing or zero-length body is reported as -3 without building an HttpResponse, so the
		// response field keeps its prior value here.
		if (responseBuffer.getData() == null 
				|| responseBuffer.getData().length == 0) {
			notifyResult(response, -3, null);
			return;
		}
		httpResponse = new HttpResponse(responseBuffer.getData());
		// Stored before verification so the -3 report below and parseLoginResult both see this
		// reply.
		response = httpResponse;
		if (!httpResponse.isVerified()) {
			LogDebug.error(tag, "Invalid data!", context);
			
			notifyResult(response, -3, null);
			return;
		}
		// The value from getTimestamp serves as the status code: 0 goes to parsing, 2 ends the
		// session, and anything else is passed to the listener unchanged.
		int errCode = httpResponse.getTimestamp();
		switch (errCode) {
		case 0:
			LogDebug.debug(tag, "success request data!", context);
			
			// parseLoginResult notifies the listener itself on success and returns 0, so this
			// reports only non-zero result codes, such as 2001 for an unparsable ResultCode.
			int ret = parseLoginResult();
			if(ret != 0)
			{
				notifyResult(response, ret, null);
			}
			break;

		case 2:
			Log.d("BindDefault91AccountAct", "true");
			LogDebug.error(tag, "this error code is " + errCode, context);
			// Status 2 marks the session invalid and clears userSid before the code is reported.
			ConstantParam.sessionValid = false;
			ConstantParam.userSid = null;
			notifyResult(response, errCode, null);
			break;
		default:
			LogDebug.error(tag, "this error code is " + errCode, context);
			notifyResult(response, errCode, null);
			break;
		}
	}
	
	/**
	 * Turns ResultCode into an int: absent means 0, a number is used as is, and any other text
	 * becomes 2001; for example "abc" gives 2001 and "0" takes the success path. On success it
	 * fills ConstantParam, saves the account and preferences, notifies with the account type and
	 * name, and returns 0; otherwise it returns the code without notifying.
	 */
	private int parseLoginResult() {
		//解析登陆成功的信息;
	
		String loginResultCode = response.getStringField("ResultCode");
		int loginResultCodeInt;
		if (loginResultCode != null) {
			loginResultCodeInt = 2001;
			try{
				loginResultCodeInt  = Integer.parseInt(loginResultCode);
			}catch (Exception e) {
				// a non-numeric result code keeps the default 2001
			}
		} else {
			loginResultCodeInt = 0;
		}

		boolean result = loginResultCodeInt == 0;
		if (result) {
			ConstantParam.sessionKey = response.getStringField("Uin");

			ConstantParam.sessionToken = response.getStringField("UserName");

			ConstantParam.accountName = response.getStringField("NickName");

			ConstantParam.accountPassword = response.getStringField("PayUserName");
			
			ConstantParam.userId = response.getStringField("LastUploadContactTime");
			
			ConstantParam.appId = response.getStringField("AutoLoginSign");
			String maxUserCountStr = response.getStringField("MaxUserCount");
			// A null or blank MaxUserCount leaves errorCode unchanged; "5" would set it to 5.
			if ((maxUserCountStr != null) && !maxUserCountStr.trim().equals("".trim())) {
				ConstantParam.errorCode = Integer.valueOf(maxUserCountStr);
			}
			
			ConstantParam.clientVersion = response.getStringField("CheckSum");
			
			String hasBind91Str = response.getStringField("HasBind91");
			// autoLogin is true only when HasBind91 trims to "1"; a null value is read as "0",
			// giving false.
			ConstantParam.autoLogin = ((hasBind91Str != null) ? hasBind91Str
					: "0").trim().equals("1");
			String hasSetPasswordStr = response.getStringField("HasSetPassword");
			// A null HasSetPassword gives firstRun true; otherwise firstRun is true only for "1".
			ConstantParam.firstRun = (hasSetPasswordStr != null) ? hasSetPasswordStr
					.trim().equals("1") : true;
			
			//登录成功
			ConstantParam.sessionValid = true;
			ConstantParam.guestLoggedIn = false;
			// Runs after sessionToken and appId are set above, since both are read here and in
			// saveLoginPreferences.
			AccountPool.addAccount(context, ConstantParam.sessionToken, ConstantParam.appId);
			saveLoginPreferences();
			
			//解析账户相关信息
			String strIsOwner = response.getStringField("IsOwner");
			// owner is only ever set to true, never reset to false, within this class.
			if (strIsOwner != null && strIsOwner.equals("1")) {
				owner = true;
			}
			
			//返回账号关联的账号信息
			String accountType = response.getStringField("AccountType");
			String accountName = response.getStringField("AccountName");
			
			// AccountType is parsed as an int, so "3" gives type 3. Success is reported here with
			// a code of 0, and the returned 0 keeps onResponse from reporting again.
			notifyResult(response, loginResultCodeInt, new NdThirdAccountTypeInfo(Integer.parseInt(accountType), accountName, true));
			loginResultCodeInt = 0;
		}
		return loginResultCodeInt;
	}
	
	private boolean owner = false;
			
	/**
	 * Clears the third-party and guest flags and stores the user name, auto-login sign and device
	 * id; save runs after every setter.
	 */
	private void saveLoginPreferences() {
		LoginAccountPreferences.setThirdPartyLogin(context, false);
		LoginAccountPreferences.setGuestLogin(context, false);
		LoginAccountPreferences.setUserName(context, ConstantParam.sessionToken);
		LoginAccountPreferences.setAutoLoginSign(context, ConstantParam.appId);
		LoginAccountPreferences.setDeviceId(context, Util.getDeviceId(context));
		LoginAccountPreferences.save(context);
	}
	
	/**
	 * Exceptions from cancel are printed and swallowed; if cancel throws, the buffer stays in
	 * pendingRequests.
	 */
	private void cancelRequest() {
		try {
			RequestManager.getInstance().cancel(requestId, listenerSet);
			pendingRequests.remove(requestId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * 发送请求
	 */
	private int sendRequest() {
		ResponseBuffer responseBuffer = new ResponseBuffer();
		RequestManager requestManager = RequestManager.getInstance();
		AddressActUtil.getInstance();
		// requestId is overwritten with the new id, so callbacks for any earlier request from this
		// act are ignored from here on.
		requestId = requestManager.send(
				AddressActUtil.getAddressName(requestCode, Constant.serviceUrl), this
						.buildRequestData(), responseBuffer, null, this.listenerSet, context);
		// Keyed by the same id that onResponse uses to look the buffer up.
		this.pendingRequests.put(requestId, responseBuffer);
		return requestId;
	}
	
	/**
	 * 请求参数
	 */
	private byte[] buildRequestData() {
		HttpRequest request = new HttpRequest((byte)0, this.requestCode, context);
		return request.buildPacket(this.buildRequestParams());
	}
	
	/**
	 * 组装请求参数
	 */
	private HashMap<String, String> buildRequestParams() {
		LogDebug.debug("TAG", "Set request parameters!", context);
		// No parameters are added, so the packet is built from an empty map.
		HashMap<String, String> params = new HashMap<String, String>();
		return params;

	}
	
}
