/*
 * Sends a request that turns a guest account into an official one, carrying a user name, password
 * and channel id, and stores the returned login data when it succeeds. startRequest saves the
 * credentials, context and callback, builds a fresh ResponseCallbacks set, and then calls
 * sendRequest. sendRequest packs the parameters into an HttpRequest, hands it to RequestManager,
 * and keeps the returned id in requestId and its reply buffer in pendingRequests. The callbacks
 * ignore any id other than requestId. handleResponse removes the request, checks the reply and
 * parses the login fields into ConstantParam and LoginAccountPreferences before it reports a code
 * through notifyResult.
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
import com.nd.commplatform.util.UtilChannelId;

import java.util.HashMap;

public class GuestToOfficialAct extends BaseAct {
	/**
	 * Maps each request id returned by RequestManager to the buffer its reply is written into;
	 * sendRequest adds the entry and removePendingRequest drops it.
	 */
	private HashMap<Integer, ResponseBuffer> pendingRequests = new HashMap<Integer, ResponseBuffer>();
	/**
	 * Built by registerListeners, which has to run before sendRequest, since the same object is
	 * passed to send and later to cancel.
	 */
	private ResponseCallbacks listeners;

	private String userName;
	private String password;
	/** 请求的事件类型 */
	private final short requestType = 0x5B;

	/**
	 * Stays null until handleResponse builds it from a reply, so a failure before the first reply
	 * passes null to notifyResult.
	 */
	HttpResponse response;
	/**
	 * Id of the request in flight; every callback compares against it, so events for any other id
	 * are ignored.
	 */
	int requestId;
	/**
	 * Set true by parseLoginResult when IsOwner is "1"; a later reply without that value does not
	 * set it back to false.
	 */
	private boolean isOwner = false;

	public GuestToOfficialAct() {
		isOwner = false;
	}

	/**
	 * Returns the id from sendRequest; the outcome reaches the caller later, through
	 * callbackListener.
	 */
	public int startRequest(String userName, String password, Context ctx,
			NdCallbackListener callbackListener) {
		this.userName = userName;
		this.password = password;

		this.context = ctx;
		this.listener = callbackListener;

		// Must come before sendRequest, because sendRequest passes listeners to RequestManager.
		registerListeners();

		LogDebug.debug(tag, "begin request data!", ctx);

		return sendRequest();
	}
	

	private void registerListeners() {
		listeners = new ResponseCallbacks();

		OnResponseListener resp = new OnResponseListener() {

			@Override
			public void onResponse(int reqId, int channel) {
				if (reqId == requestId)
					handleResponse(reqId);
			}
		};
		listeners.setOnResponseListener(resp);

		OnFailureListener failture = new OnFailureListener() {

			@Override
			public void onFailure(int reqId, int channel) {
				// Reports -2 only for a non-zero channel and the current id; a failure on channel
				// 0 produces no notification.
				if (channel != 0 && reqId == requestId) {
					notifyResult(response, -2, null);
				}
			}

		};
		listeners.setOnFailureListener(failture);

		OnExceptionListener excep = new OnExceptionListener() {

			@Override
			public void onException(int reqId, int channel, Exception e) {
				if (reqId == requestId && channel != 0) {
					notifyResult(response, -2, null);
				}
			}

		};
		listeners.setOnExceptionListener(excep);
	}

	/**
	 * The reported code is the server code, but a server success of 0 is replaced by a non-zero
	 * code from parseLoginResult; for example, server 0 with ResultCode "5" notifies 5.
	 */
	final void handleResponse(int reqId) {
		ResponseBuffer buf = pendingRequests.get(reqId);
		// Cancels and forgets the request before the data is checked, so no pending entry is left
		// on any of the exits below.
		removePendingRequest();

		if (buf.getData() == null || buf.getData().length == 0) {
			notifyResult(response, -3, null);
			return;
		}

		response = new HttpResponse(buf.getData());
		if (!response.isVerified()) {
			LogDebug.error(tag, "Invalid data!", context);
			notifyResult(response, -3, null);
			return;
		}
		// The value from getTimestamp is used as the server's result code.
		int ret = response.getTimestamp();
		switch (ret) {
		case 0:
			LogDebug.debug(tag, "success request data!", context);

			int loginRet = parseLoginResult();
			if (loginRet != 0) {
				ret = loginRet;
			}

			break;
		default:
			LogDebug.error(tag, "this error code is " + ret, context);
			// Code 2 clears the session flag and sid before the code is reported to the caller.
			if (ret == 2) {
				ConstantParam.sessionValid = false;
				ConstantParam.userSid = null;
			}

			break;

		}
		notifyResult(response, ret, null);
	}

	/**
	 * 
	 * 解析服务器返回来的用户登录信息
	 * 
	 * @return
	 */
	private int parseLoginResult() {
		// A missing ResultCode counts as success (0), and text that is not an integer becomes
		// 3001; for example, "abc" gives 3001, so none of the login data below is stored.
		String field = response.getStringField("ResultCode");
		int resultCode = 0;
		if (null != field) {
			try {
				resultCode = Integer.parseInt(field);
			} catch (Exception e) {
				resultCode = 3001;
			}
		}
		if (resultCode == 0) {// 服务器返回登录成功信息
			// 帐号昵称
			String alias = response.getStringField("NickName");

			String realName = response.getStringField("PayUserName");

			String payInfo = response.getStringField("LastUploadContactTime");

			String appId = response.getStringField("AutoLoginSign");

			String technicalSupport = response.getStringField("CheckSum");

			// Reply fields are copied into shared ConstantParam fields under different names, and
			// other code reads those fields as the logged-in state.
			ConstantParam.sessionKey = response.getStringField("Uin");
			ConstantParam.sessionToken = response.getStringField("UserName");
			ConstantParam.accountName = alias;
			ConstantParam.accountPassword = realName;
			ConstantParam.userId = payInfo;
			ConstantParam.appId = appId;
			ConstantParam.clientVersion = technicalSupport;

			// Remember and auto-login are switched off while the stored user name and sign are
			// replaced, then switched back on before save.
			LoginAccountPreferences.setRememberAccount(context, false);
			LoginAccountPreferences.setAutoLogin(context, false);

			LoginAccountPreferences.setUserName(context, ConstantParam.sessionToken);
			LoginAccountPreferences.setAutoLoginSign(context, ConstantParam.appId);

			LoginAccountPreferences.setRememberAccount(context, true);
			LoginAccountPreferences.setAutoLogin(context, true);

			String result = response.getStringField("MaxUserCount");
			// MaxUserCount is parsed only when it is non-null and non-blank; otherwise errorCode
			// keeps its earlier value.
			if (result != null && !result.trim().equals("".trim())) {
				ConstantParam.errorCode = Integer.valueOf(result);
			}
			ConstantParam.sessionValid = true;

			String owner = response.getStringField("IsOwner");
			if (owner != null && owner.equals("1")) {
				isOwner = true;
			}

			AccountPool.addAccount(context, ConstantParam.sessionToken,
					ConstantParam.appId);

			LoginAccountPreferences.save(context);

			// The account is no longer a guest, so the guest flag is cleared and the stored guest
			// uin is deleted.
			ConstantParam.guestLoggedIn = false;

			GuestLoginUtil.deleteGuestUin(context);
			resultCode = 0;
		}

		return resultCode;
	}

	/**
	 * 
	 * 把请求从队列中移除
	 * 
	 * 
	 */
	private void removePendingRequest() {
		try {
			// Any exception from cancel or remove is printed and swallowed, so handleResponse
			// still goes on to check the data.
			RequestManager.getInstance().cancel(requestId, listeners);
			pendingRequests.remove(requestId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 实际调用去发送需要的请求
	 * 
	 * @return
	 */
	private int sendRequest() {
		ResponseBuffer roBuf = new ResponseBuffer();
		requestId = RequestManager.getInstance().send(
				AddressActUtil.getInstance().getAddressName(requestType,
						Constant.serviceUrl), /* URL */
				buildRequestBody(), /* 请求包 */
				roBuf, /* 回复包 */
				null, /* 请求事件通知类 */
				listeners, /* 请求事件回调类 */
				context /* activity */);
		// The buffer is stored under the returned id, so handleResponse can find the data that
		// RequestManager writes into it.
		pendingRequests.put(requestId, roBuf);

		return requestId;
	}

	/**
	 * 
	 * 构造请求需要的包
	 * 
	 * @return 请求包的字节数组
	 */
	private byte[] buildRequestBody() {
		HttpRequest request = new HttpRequest((byte) 2,
				requestType, context);
		HashMap<String, String> params = buildRequestParams();
		byte[] result = request.buildPacket(params);
		return result;
	}

	/**
	 * 
	 * 设置请求需要的参数数据
	 * 
	 * @return 包含请求包需要的参数数据
	 */
	private HashMap<String, String> buildRequestParams() {
		LogDebug.debug("TAG", "Set request parameters!", context);
		HashParam param = new HashParam();
		param.putOrEmpty("UserName", this.userName);
		param.putOrEmpty("Password", this.password);
		param.putOrEmpty("ChannelId", UtilChannelId.getChannelId(context));
		return param;
	}
}
