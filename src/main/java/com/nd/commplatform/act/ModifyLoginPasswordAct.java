/*
 * Sends a request to change the login password and, when the server accepts it, removes the stored
 * account and turns off saved auto-login. requestModifyPassword stores both passwords, the context
 * and the listener, registers callbacks and sends a packet to address code 5; only replies for the
 * current requestId reach handleResponse. Empty or unverified replies give -3 and transport
 * failures give -2; otherwise the listener gets the packet's status.
 */
package com.nd.commplatform.act;

import android.content.Context;

import com.nd.net.request.RequestManager;
import com.nd.net.request.ResponseBuffer;
import com.nd.net.request.ResponseCallbacks;
import com.nd.net.request.OnExceptionListener;
import com.nd.net.request.OnFailureListener;
import com.nd.net.request.OnResponseListener;
import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.account.AccountPool;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.http.HttpRequest;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.HashParam;
import com.nd.commplatform.util.LogDebug;
import com.nd.commplatform.util.LoginAccountPreferences;

import java.util.HashMap;

public class ModifyLoginPasswordAct extends BaseAct {

	private String oldPassword;
	private String newPassword;

	HttpResponse response;
	private HashMap<Integer, ResponseBuffer> pendingRequests = new HashMap<Integer, ResponseBuffer>();
	private ResponseCallbacks request;
	/**
	 * The callbacks compare reply ids with this value, so replies for any earlier request are
	 * dropped.
	 */
	int requestId;

	/**
	 * 登录密码重设
	 * 
	 * @param oldPwd
	 * @param newPwd
	 * @param context
	 * @param listener
	 * @return
	 */
	public int requestModifyPassword(String oldPwd, String newPwd,
			Context context, NdCallbackListener listener) {
		this.oldPassword = oldPwd;
		this.newPassword = newPwd;
		this.context = context;
		this.listener = listener;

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
				if (reqId == ModifyLoginPasswordAct.this.requestId) {
					handleResponse(reqId);
				}
			}
		});

		request.setOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(int reqId, int reqOp) {
				// 判断是否是当前请求
				if (reqOp != 0 && reqId == ModifyLoginPasswordAct.this.requestId) {
					ModifyLoginPasswordAct.this.notifyResult(response, -2, null);
				}
			}
		});

		request.setOnExceptionListener(new OnExceptionListener() {
			@Override
			public void onException(int reqId, int reqExCode, Exception ex) {
				if (reqId == ModifyLoginPasswordAct.this.requestId && reqExCode != 0) {
					ModifyLoginPasswordAct.this.notifyResult(response, -2, null);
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
		// The buffer is read before cancelRequest removes it.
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

		error = response.getTimestamp();

		switch (error) {
		case 0:
			// On success, the account stored under the current session token is removed with a
			// false flag before the listener runs.
			AccountPool.removeAccount(context,
					ConstantParam.sessionToken, false);
			LogDebug.debug(tag, "success request data!", context);
			// The listener is notified before clearLoginState, so it still sees the old saved
			// auto-login preferences if it reads them.
			this.notifyResult(response, error, null);
			this.clearLoginState();
			break;

		case 2:
			LogDebug.error(tag, "this error code is " + error, context);
			// Status 2 marks the session invalid but keeps the saved login state.
			ConstantParam.sessionValid = false;
			this.notifyResult(response, error, null);
			break;

		default:
			LogDebug.error(tag, "this error code is " + error, context);
			this.notifyResult(response, error, null);
			break;
		}
	}

	/**
	 * Clears the auto-login sign and turns off both auto-login and saved-password before
	 * committing. The user name entry is left as it is.
	 */
	private void clearLoginState() {
		LoginAccountPreferences.setAutoLoginSign(context, null);
		LoginAccountPreferences.setAutoLogin(context, false);
		LoginAccountPreferences.setSavePassword(context, false);
		LoginAccountPreferences.save(context);
	}

	/**
	 * Exceptions from cancel are printed and swallowed, so reply handling goes on.
	 */
	private void cancelRequest() {
		try {
			RequestManager.getInstance().cancel(requestId, request);
			pendingRequests.remove(requestId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int sendRequest() {
		ResponseBuffer buffer = new ResponseBuffer();
		RequestManager manager = RequestManager.getInstance();
		AddressActUtil.getInstance();
		// Address code 5 matches the command code in buildRequestBody.
		requestId = manager.send(
				AddressActUtil.getAddressName(
						5,
						Constant.serviceUrl), this.buildRequestBody(), buffer,
				null, request, context);
		pendingRequests.put(requestId, buffer);
		return requestId;
	}

	private byte[] buildRequestBody() {
		return new HttpRequest((byte) 2,
				(short) 5, context)
				.buildPacket(this.buildRequestParams());
	}

	private HashMap<String, String> buildRequestParams() {
		LogDebug.debug("TAG", "Set request parameters!", context);
		HashParam params = new HashParam();
		// OldPassword is sent only when it is non-null, while NewPassword goes through putOrEmpty
		// on every call.
		if (oldPassword != null) {
			params.putOrEmpty("OldPassword", oldPassword);
		}
		params.putOrEmpty("NewPassword", newPassword);
		return params;
	}

}
