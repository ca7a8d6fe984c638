/*
 * Asks the server to send an SMS verification code for removing a phone binding and reports only
 * the server's status code to the listener. requestUnbindSmsCode stores the phone number, context
 * and listener, sets up callbacks, and then sendRequest posts a parameter packet and files its
 * ResponseBuffer in pendingRequests under the returned id. A response whose id matches requestId
 * is checked in onResponse: empty or unverified data give -3, network failures and exceptions give
 * -2, and any verified status is passed on with null data. Status 2 also clears the shared session
 * fields in ConstantParam.
 */
package com.nd.commplatform.bind.act;

import android.content.Context;

import com.nd.net.request.OnExceptionListener;
import com.nd.net.request.OnFailureListener;
import com.nd.net.request.OnResponseListener;
import com.nd.net.request.RequestManager;
import com.nd.net.request.ResponseBuffer;
import com.nd.net.request.ResponseCallbacks;
import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.act.BaseAct;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.http.HttpRequest;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.inner.entry.BindStatusInfo;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.HashParam;
import com.nd.commplatform.util.LogDebug;

import java.util.HashMap;

/**
 * 发送解除绑定短信验证码.
 */
public class SendUnBindSMSCodeAct extends BaseAct {

	private ResponseCallbacks request;
	int requestId;
	HttpResponse response;
	/**
	 * Buffer per sent id; filled by RequestManager, read by onResponse, and removed by
	 * releaseRequest.
	 */
	private HashMap<Integer, ResponseBuffer> pendingRequests = new HashMap<Integer, ResponseBuffer>();

	/**
	 * Selects the service address and is written into the packet.
	 */
	private final short requestCode = 57;

	private String phoneNo;

	/**
	 * 向服务端发送解除绑定短信验证码，并设置监听器listener.
	 * 
	 * @return The requestId.
	 */
	public int requestUnbindSmsCode(String phoneNo, Context context, NdCallbackListener<BindStatusInfo> listener) {
		this.phoneNo = phoneNo;
		this.context = context;
		this.listener = listener;
		// Must run before sendRequest, which hands the new callback set to RequestManager.
		initListeners();
		LogDebug.debug(tag, "begin request data!", context);
		return sendRequest();
	}

	/**
	 * 初始化三个监听器.
	 */
	private void initListeners() {
		request = new ResponseCallbacks();
		request.setOnResponseListener(new OnResponseListener() {

			@Override
			public void onResponse(int requestId, int statusCode) {
				// Callbacks for superseded requests are dropped, since requestId is replaced on
				// each send.
				if (requestId == SendUnBindSMSCodeAct.this.requestId) {
					SendUnBindSMSCodeAct.this.onResponse(requestId);
				}
			}
		});
		request.setOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(int requestId, int responseCode) {
				// A zero responseCode does nothing; otherwise the listener gets -2.
				if (responseCode != 0) {
					if (requestId == SendUnBindSMSCodeAct.this.requestId) {
						notifyResult(response, -2, null);
					}
				}
			}
		});
		request.setOnExceptionListener(new OnExceptionListener() {
			@Override
			public void onException(int requestId, int requestCode, Exception responseCode) {
				if (requestId == SendUnBindSMSCodeAct.this.requestId) {
					// requestCode is the callback parameter shadowing the field value 57.
					if (requestCode != 0) {
						notifyResult(response, -2, null);
					}
				}
			}
		});
	}

	/**
	 * 将httpResponse保存并解析.
	 */
	final void onResponse(int mRequestId) {
		// Taken before releaseRequest removes it from the map.
		ResponseBuffer buffer = pendingRequests.get(mRequestId);
		releaseRequest();
		if (buffer.getData() == null || buffer.getData().length == 0) {
			notifyResult(response, -3, null);
		} else {
			response = new HttpResponse(buffer.getData());
			if (!response.isVerified()) {
				LogDebug.error(tag, "Invalid data!", context);
				notifyResult(response, -3, null);
			} else {
				// The status is read via getTimestamp and only logged in the switch; the notify
				// after it reports every case the same way.
				int errorCode = response.getTimestamp();
				switch (errorCode) {
				case 0:
					LogDebug.debug(tag, "success request data!", context);
					break;
				case 2:
					LogDebug.error(tag, "this error code is " + errorCode, context);
					// Status 2 clears the session flag and the stored session id.
					ConstantParam.sessionValid = false;
					ConstantParam.userSid = null;
					break;
				default:
					LogDebug.error(tag, "this error code is " + errorCode, context);
					break;
				}
				// The listener receives the raw status, for example 0 on success, with null data
				// in every case.
				notifyResult(response, errorCode, null);
			}
		}
	}

	/**
	 * 释放资源.
	 */
	private void releaseRequest() {
		try {
			// A throwing cancel skips the remove; the exception is printed and not rethrown.
			RequestManager.getInstance().cancel(requestId, request);
			pendingRequests.remove(requestId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 构建请求,并放到RequestManager里.
	 * 
	 * @return The internal requestId.
	 */
	private int sendRequest() {
		ResponseBuffer buffer = new ResponseBuffer();
		RequestManager requestManager = RequestManager.getInstance();
		requestId = requestManager.send(AddressActUtil.getInstance().getAddressName(requestCode, Constant.serviceUrl),
				buildRequestBody(), buffer, null, request, context);

		pendingRequests.put(requestId, buffer);
		return requestId;
	}

	/**
	 * 构造查询服务器请求.
	 * 
	 * @return 请求的字节数组
	 */
	private byte[] buildRequestBody() {
		// Type byte 2 with a parameter body.
		HttpRequest request = new HttpRequest((byte) 2, requestCode, context);
		byte[] requestBody = request.buildPacket(buildParams());
		return requestBody;
	}

	/**
	 * 设置请求参数.
	 * 
	 * @return HashParam 构造的请求参数
	 */
	private HashMap<String, String> buildParams() {
		LogDebug.debug("TAG", "Set request parameters!", context);
		HashParam<String, String> params = new HashParam<String, String>();

		// The number is sent under the PhoneNo key.
		params.putOrEmpty("PhoneNo", phoneNo);

		return params;
	}
}
