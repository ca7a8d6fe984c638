/*
 * Registers an account: register checks access, stores the user name, password, nickname and
 * pre-register flag, and posts them with the channel id as action 3. The reply passes through
 * id-matched callbacks. On envelope code 0, parseRegistResult reads ResultCode, and when that is 0
 * it copies the session fields into ConstantParam, rewrites the saved login preferences, adds the
 * account to AccountPool and clears guest login. In every branch here, the listener gets the
 * result code with a null payload.
 */
package com.nd.commplatform.act;

import android.content.Context;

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
import com.nd.commplatform.util.HashParam;
import com.nd.commplatform.util.LogDebug;
import com.nd.commplatform.util.LoginAccountPreferences;
import com.nd.commplatform.util.Util;
import com.nd.commplatform.util.UtilChannelId;

import java.util.HashMap;

public class RegistAct extends BaseAct {
	private HashMap<Integer, ResponseBuffer> pendingRequests = new HashMap<Integer, ResponseBuffer>();
	private ResponseCallbacks requestHandler;

	int requestId;
	HttpResponse response;

	/**
	 * Set only when a successful reply carries IsOwner equal to "1" and never reset, so it stays
	 * true for later replies handled by the same instance.
	 */
	private boolean isOwner = false;
	private String userName;
	private String password;
	private String nickName;
	private boolean preRegister;
	private boolean guestMode;
	
	public RegistAct(boolean guestMode) {
		this.guestMode = guestMode;
	}
	
	public void register(String userName, String password, String nickName, 
			boolean preRegister, Context context, NdCallbackListener call) {
		
		// When checkAccess(5) from BaseAct returns false, nothing is stored or sent, and this code
		// does not call the listener.
		if(!checkAccess(5)) {
			return;
		}
		
		this.userName = userName;
		this.password = password;
		// A null or blank nickname falls back to the user name, so ("user01", "pw", "  ") sends
		// NickName "user01".
		if(nickName == null || nickName.trim().equals("".trim())) {
			this.nickName = userName;
		} else {
			this.nickName = nickName;
		}
		this.preRegister = preRegister;
		this.context = context;
		this.listener = call;
		
		initListeners();

		LogDebug.debug(tag, "begin request data!", context);
		sendRequest();
	}
	
	private void initListeners() {
		requestHandler = new ResponseCallbacks();
		requestHandler.setOnResponseListener(new OnResponseListener(){
			@Override
			public void onResponse(int requestId, int uid) {
				if(requestId == RegistAct.this.requestId) {
					handleResponse(requestId);
				} 
			}
		});
		requestHandler.setOnFailureListener(new OnFailureListener(){
			@Override
			public void onFailure(int requestId, int uid) {
				if(uid != 0 && requestId == RegistAct.this.requestId) {
					notifyResult(response, -2, null);
				}	
			}
		});
		requestHandler.setOnExceptionListener(new OnExceptionListener(){
			@Override
			public void onException(int requestId, int uid, Exception ex) {
				if(requestId == RegistAct.this.requestId && uid != 0) {
					notifyResult(response, -2, null);
				} 
				
			}
		});
	}
	
	final void handleResponse(int requestId) {
		ResponseBuffer buf = pendingRequests.get(requestId);
		// The buffer is read before removeRequest, which deletes its map entry.
		removeRequest();

		if(buf.getData() == null || buf.getData().length == 0) {
			notifyResult(response, -3, null);
			return;
		}

		response = new HttpResponse(buf.getData());
		if(!response.isVerified()) {
			LogDebug.error(tag, "Invalid data!", context);
			notifyResult(response, -3, null);
			return;
		}
	
		// The value from getTimestamp is the envelope code; 2 also clears
		// ConstantParam.sessionValid.
		int err = response.getTimestamp();
		switch(err) {
		case 0: 
			LogDebug.debug(tag, "success request data!", context);
			
			// With envelope 0, ResultCode decides what the listener sees, so envelope 0 with
			// ResultCode 3005 is reported as 3005.
			err = parseRegistResult();
			if(err == 0) {
				if(isOwner) {
					setupCallback();
				} else {
					onSuccess();
				}
			}
			notifyResult(response, err, null);
			break;
		case 2:
			LogDebug.error(tag, "this error code is "+err, context);
			ConstantParam.sessionValid = false;
			notifyResult(response, err, null);
			break;
		default:
			LogDebug.error(tag, "this error code is "+err, context);
			notifyResult(response, err, null);
			break;
		}
	}
	
	private int parseRegistResult() {
		int result = 0;
		// A missing ResultCode field leaves result at 0, and the reply is treated as a successful
		// registration.
		String regCode = response.getStringField("ResultCode");
		if(regCode != null) {
			// falls back to 3001 when the result code is not a number
			result = 3001;
			try {
				result = Integer.parseInt(regCode);
			} catch (Exception ex) {
			}
		}
		
		// Each field is read under a key produced by Util.decode, and each getStringField result,
		// possibly null, is stored directly into ConstantParam.
		if(result == 0) {
			ConstantParam.sessionKey = response.getStringField(Util.decode("AA9691"));
			ConstantParam.sessionToken = response.getStringField(Util.decode("AA8C9A8DB19E929A"));
			ConstantParam.accountName = response.getStringField(Util.decode("B1969C94B19E929A"));
			ConstantParam.accountPassword = response.getStringField(Util.decode("AF4BBD32CC2D591FA4F011"));
			ConstantParam.userId = response.getStringField(Util.decode("B39E8C8BAA8F93909E9BBC90918B9E9C8BAB96929A"));
			ConstantParam.appId = response.getStringField(Util.decode("BE8A8B90B390989691AC969891"));
			ConstantParam.userSid = response.getStringField(Util.decode("AC9A8C8C969091B69B"));
			ConstantParam.clientVersion = response.getStringField(Util.decode("BC979A9C94AC8A92"));
			
			// The auto-login and save-password flags are cleared before the user name and sign are
			// written and set again afterwards; LoginAccountPreferences.save is called only after
			// AccountPool.addAccount.
			LoginAccountPreferences.setAutoLogin(context, false);
			LoginAccountPreferences.setSavePassword(context, false);
			// The stored user name comes from ConstantParam.sessionToken and the auto-login sign
			// from ConstantParam.appId, the same pair later given to AccountPool.addAccount.
			LoginAccountPreferences.setUserName(context, ConstantParam.sessionToken);
			LoginAccountPreferences.setAutoLoginSign(context, ConstantParam.appId);
			LoginAccountPreferences.setAutoLogin(context, true);
			LoginAccountPreferences.setSavePassword(context, true);
			
			String maxUserCount = response.getStringField("MaxUserCount");
			if(maxUserCount != null && !maxUserCount.trim().equals("".trim())) {
				// A non-blank MaxUserCount is parsed into ConstantParam.errorCode; non-numeric
				// text throws NumberFormatException out of handleResponse.
				ConstantParam.errorCode = Integer.valueOf(maxUserCount);
			}
			ConstantParam.sessionValid = true;
			
			String isOwnerStr = response.getStringField("IsOwner");
			if(isOwnerStr != null && isOwnerStr.equals("1")) {
				isOwner = true;
			}
			
			AccountPool.addAccount(context, ConstantParam.sessionToken, ConstantParam.appId);
			LoginAccountPreferences.save(context);
			// A successful registration ends guest login: the guest flag is cleared and
			// GuestLoginUtil.deleteGuestUin is called.
			ConstantParam.guestLoggedIn = false;
			GuestLoginUtil.deleteGuestUin(context);
			result = 0;
		}
		
		return result;
	}
	
	private void setupCallback() {
		// the listener is created but not handed to anything
		new NdCallbackListener() {
			@Override
			public void onResult(int error, Object obj) {
				onSuccess();
			}
		};
	}
	
	final void onSuccess() {
	}
	
	private void removeRequest() {
		try {
			RequestManager.getInstance()
				.cancel(requestId, requestHandler);
			pendingRequests.remove(requestId);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private int sendRequest() {
		ResponseBuffer buf = new ResponseBuffer();
		RequestManager instance = RequestManager.getInstance();
		// The same action 3 is also passed to HttpRequest in buildRequestBody.
		String url= AddressActUtil.getInstance().getAddressName((short) 3 ,Constant.serviceUrl);
		requestId = instance.send(url, buildRequestBody(), buf, null, requestHandler, context);
		
		pendingRequests.put(requestId, buf);
		return requestId;
	}
	
	private byte[] buildRequestBody() {
		// Unlike the other requests in these acts, this one passes 2 rather than 0 as the first
		// HttpRequest argument.
		HttpRequest request = new HttpRequest((byte) 2, (short) 3, context);
		return request.buildPacket(buildParams());
	}
	
	private HashMap<String, String> buildParams() {
		LogDebug.debug("tag", "Set request parameters!", context);
		HashParam<String, String> params = new HashParam<String, String>();
		// Every field goes through putOrEmpty, and IsPreRegister is sent as "1" or "0" from the
		// boolean.
		params.putOrEmpty("UserName", userName)
				.putOrEmpty("Password", password)
				.putOrEmpty("NickName", nickName)
				.putOrEmpty("IsPreRegister", preRegister?"1":"0")
        		.putOrEmpty("ChannelId", UtilChannelId.getChannelId(context));
		return params;
	}
}
