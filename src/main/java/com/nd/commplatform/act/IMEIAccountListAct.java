/*
 * Fetches the account names tied to this device's IMEI and IMSI and hands them to the caller.
 * startAccountListRequest reads the IMEI first. If there is none, it reports code 7 without
 * sending anything; otherwise it registers callbacks filtered on requestId and sends the request
 * through RequestManager. handleResponse turns empty or unverified replies into -3 and reports any
 * non-zero server code as it is. Code 0 goes to parseAccountList, which splits a comma-separated
 * field, stores the names in AccountPool and reports 0 with the list as the result. Failures and
 * exceptions on a non-zero channel report -2.
 */
package com.nd.commplatform.act;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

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
import com.nd.commplatform.util.HashParam;
import com.nd.commplatform.util.LogDebug;
import com.nd.commplatform.util.ManageEmulatorIMEI;
import com.nd.commplatform.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class IMEIAccountListAct extends BaseAct {
	private HashMap<Integer, ResponseBuffer> pendingRequests = new HashMap<Integer, ResponseBuffer>();
	private ResponseCallbacks listeners;

	private boolean initialFlag = true;
	private ManageEmulatorIMEI imeiManager;
	/**
	 * Filled at the start of startAccountListRequest and sent as a request parameter; null means
	 * no IMEI could be read.
	 */
	private String imei = null;

	private short requestType = (short) 0x5C;

	HttpResponse response;
	int requestId;

	public void startAccountListRequest(Context ctx,
			NdCallbackListener callbackListener) {
		imeiManager = new ManageEmulatorIMEI();

		imei = imeiManager.getImei(ctx); 
		this.context = ctx;
		this.listener = callbackListener;
		if (imei == null) {
			// With no IMEI nothing is sent, and response is still null when code 7 is reported.
			notifyResult(response, 7, null);
		} else {
			this.context = ctx;
			this.listener = callbackListener;

			registerListeners();

			/** 输出开始加载数据的信息 */
			LogDebug.debug(tag, "begin request data!", ctx);

			// The id is kept in requestId by sendRequest; this method returns nothing to the
			// caller.
			sendRequest();
		}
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

	final void handleResponse(int reqId) {
		ResponseBuffer buf = pendingRequests.get(reqId);
		// Cancels and drops the pending entry before checking the data, so every exit below leaves
		// no pending request.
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
		int ret = response.getTimestamp();
		Log.d("accountlist code is", String.valueOf(ret));
		switch (ret) {
		case 0:
			parseAccountList();
			break;
		default:
			// Code 2 also ends the session and clears the sid, while other codes are only logged;
			// both are then reported with the server code.
			if (ret == 2) {
				ConstantParam.sessionValid = false;
				ConstantParam.userSid = null;
			} else {
				LogDebug.error(tag, "this error code is " + ret, context);
			}

			notifyResult(response, ret, null);
			break;

		}
	}

	/**
	 * 
	 * 解析服务器返回来保存的游戏账号
	 * 
	 */
	private void parseAccountList() {

		String strRecentNames = response.getStringField(Util.decode("BE9C9C908A918BB3968C8B"));

		ArrayList<String> accountList = new ArrayList<String>();
		// A null or empty field gives an empty list, which is still stored and reported with code
		// 0; "a,b" gives ["a","b"], and because split drops trailing empty strings, "a,b," gives
		// the same two names.
		if (!(TextUtils.isEmpty(strRecentNames))) {

			String[] accounts = strRecentNames.split(",");

			for (int i = 0; i < accounts.length; i++) {
				accountList.add(accounts[i]);
			}
		}

		// AccountPool receives the list before the caller is notified, so the stored names are
		// already current inside the callback.
		AccountPool.setRecentNames(accountList);
		notifyResult(response, 0, accountList);
	}

	/**
	 * 
	 * 把请求从队列中移除
	 * 
	 * 
	 */
	private void removePendingRequest() {
		try {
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
		HttpRequest request = new HttpRequest((byte) 0,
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
		// The two values sent are the IMSI from ManageEmulatorIMEI and the IMEI read in
		// startAccountListRequest.
		param.putOrEmpty(Util.decode("B6B2ACB6"), ManageEmulatorIMEI.getImsi(context));
		param.putOrEmpty(Util.decode("B6B2BAB6"), imei);
		return param;
	}
}
