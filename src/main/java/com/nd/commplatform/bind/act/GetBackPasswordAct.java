/*
 * Asks the service to recover a password for a user name, sending the user name, phone number and
 * verify code in one packet. getBackPassword stores its inputs and listener, builds fresh
 * callbacks and sends, and requestId holds the id from send to filter every callback. On a reply,
 * the buffer is taken from pendingRequests and the request cancelled. Empty or unverified data
 * reports -3. Otherwise the status is reported with no result object, after status 2 has cleared
 * the shared session fields. Failures and exceptions with a non-zero type report -2.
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
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.HashParam;
import com.nd.commplatform.util.LogDebug;

import java.util.HashMap;

public class GetBackPasswordAct extends BaseAct {
	HttpResponse response;
	int requestId;
	private ResponseCallbacks requestManager;
	private String phoneNo;
	private String userName;
	private String verifyCode;
	private HashMap<Integer, ResponseBuffer> pendingRequests = new HashMap<Integer, ResponseBuffer>();
	/**
	 * Message type given to HttpRequest for this packet.
	 */
	private final short requestType = 0x3D;

	public int getBackPassword(String userName, String verifyCode,
			String phoneNo, Context context, NdCallbackListener listener) {
		this.userName = userName;
		this.verifyCode = verifyCode;
		this.phoneNo = phoneNo;
		this.context = context;
		this.listener = listener;
		setupListeners();
		LogDebug.debug(tag, "begin request data!", context);
		
		return sendRequest();
	}

	private void setupListeners() {
		requestManager = new ResponseCallbacks();
				requestManager.setOnResponseListener(new OnResponseListener() {
					public void onResponse(int eventId, int arg1) {
						if(eventId == requestId)
							GetBackPasswordAct.this.onResponse(eventId);
					}
				});
				requestManager.setOnFailureListener(new OnFailureListener() {
					
					public void onFailure(int eventId, int arg1) {
						// A zero second argument is ignored, so only non-zero failures reach the
						// listener as -2.
						if(arg1 != 0 && eventId == requestId)
							notifyResult(response, -2, null);
					}
				});
				requestManager.setOnExceptionListener(new OnExceptionListener() {
					
					public void onException(int eventId, int arg1, Exception arg2) {
						if(eventId == requestId && arg1 != 0)
							notifyResult(response, -2, null);
					}
				});
	}

	final void onResponse(int requestId) {
		ResponseBuffer buf = pendingRequests.get(requestId);
		cancelRequest();
		if (null != buf.getData() && buf.getData().length != 0) {
			response = new HttpResponse(buf.getData());
			if (!response.isVerified()) {
				LogDebug.error(tag, "Invalid data!", context);
				notifyResult(response, -3, null);
			} else {
				// The value from getTimestamp serves as the status code. The switch only logs and,
				// for 2, resets the session; the single call after it then reports the value. For
				// example, status 7 is logged as an error and passed on as 7.
				int timeStamp = response.getTimestamp();
				switch (timeStamp) {
				case 0:
					LogDebug.debug(tag, "success request data!", context);
					break;
				case 2:
					LogDebug.error(tag, "this error code is " + timeStamp,
							context);
					ConstantParam.sessionValid = false;
					ConstantParam.userSid = null;
					break;
				default:
					LogDebug.error(tag, "this error code is " + timeStamp,
							context);
					break;
				}
				// One report covers every status, including 0 for success.
				notifyResult(response, timeStamp, null);
			}
		} else {
			notifyResult(response, -3, null);
		}
	}

	private void cancelRequest() {
		try {
			RequestManager.getInstance().cancel(requestId, requestManager);
			pendingRequests.remove(Integer.valueOf(requestId));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	private int sendRequest() {
		ResponseBuffer buf = new ResponseBuffer();
		RequestManager manager = RequestManager.getInstance();
		// Address index 61 with the base service URL gives the request URL.
		String requestUrl = AddressActUtil.getInstance().getAddressName(61, 
				Constant.serviceUrl);
		requestId = manager.send(requestUrl,
				buildRequestBody(), buf, null, requestManager, context);
		pendingRequests.put(Integer.valueOf(requestId), buf);
		return requestId;
	}

	private byte[] buildRequestBody() {
		return new HttpRequest((byte) 2, requestType, context)
				.buildPacket(buildParams());
	}

	private HashMap<String, String> buildParams() {
		LogDebug.debug("TAG", "Set request parameters!", context);
		// Three fields go into the packet: phone number, verify code and user name.
		HashParam<String, String> params = new HashParam<String, String>();
		params.putOrEmpty("PhoneNo", phoneNo);
		params.putOrEmpty("VerifyCode", verifyCode);
		params.putOrEmpty("UserName", userName);
		return params;
	}

}
