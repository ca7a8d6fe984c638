/*
 * Sends one phone-unbind request carrying a phone number and verification code, and reports the
 * outcome to the caller's listener through notifyResult. requestUnbind stores the inputs,
 * registerListeners builds the response, failure and exception callbacks, and sendRequest posts
 * the packet and records the response buffer under the returned request id. The callbacks act only
 * on that id, and handleResponse parses the buffer and forwards the server's code. Transport
 * problems yield -2, and empty or unverifiable replies yield -3.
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

public class UnbindPhoneAct extends BaseAct {

	private String verifyCode;
	private String phoneNumber;

	int requestId;
	HttpResponse response;
	/**
	 * Used twice: to pick the address from serviceUrl and as the action code in the packet header,
	 * so both uses always agree.
	 */
	private final short actCode = 60;
	private ResponseCallbacks requestListeners;
	/**
	 * Maps a request id to the buffer the RequestManager fills; handleResponse reads the entry and
	 * then removes it.
	 */
	private HashMap<Integer, ResponseBuffer> pendingRequests = new HashMap<Integer, ResponseBuffer>();

	public int requestUnbind(String verifyCode, String phoneNumber, Context context,
			NdCallbackListener<Boolean> listener) {
		this.verifyCode = verifyCode;
		this.phoneNumber = phoneNumber;
		this.context = context;
		this.listener = listener;
		// Must run before sendRequest, because send receives requestListeners; each call builds
		// fresh callbacks.
		registerListeners();
		LogDebug.debug(this.tag, "begin request data!", this.context);
		return sendRequest();
	}

	private void registerListeners() {
		requestListeners = new ResponseCallbacks();
		requestListeners.setOnResponseListener(new OnResponseListener() {

			@Override
			public void onResponse(int requestId, int dataLength) {
				// The field holds the id of the latest send, so replies for any other id are
				// dropped.
				if (requestId == UnbindPhoneAct.this.requestId) {
					handleResponse(requestId);
				}
			}
		});

		requestListeners.setOnFailureListener(new OnFailureListener() {

			@Override
			public void onFailure(int requestId, int responseCode) {
				// A failure with response code 0 delivers nothing to the listener; any other code
				// for this request is reported as -2.
				if (responseCode != 0) {
					if (requestId == UnbindPhoneAct.this.requestId) {
						UnbindPhoneAct.this.notifyResult(
								UnbindPhoneAct.this.response,
								-2, null);
					}
				}
			}
		});

		requestListeners.setOnExceptionListener(new OnExceptionListener() {

			@Override
			public void onException(int requestId, int responseCode, Exception e) {
				if (requestId == UnbindPhoneAct.this.requestId
						&& responseCode != 0) {
					UnbindPhoneAct.this.notifyResult(
							UnbindPhoneAct.this.response,
							-2, null);
				}
			}
		});

	}

	final void handleResponse(int requestId) {

		ResponseBuffer responseBuffer = pendingRequests.get(requestId);
		// Cancels the request with the manager and drops its map entry; the buffer is already held
		// in a local, so reading it afterwards still works.
		removePendingRequest();
		if (responseBuffer.getData() == null || responseBuffer.getData().length == 0) {
			notifyResult(response, -3, null);
			return;
		}
		response = new HttpResponse(responseBuffer.getData());

		if (!response.isVerified()) {
			LogDebug.error(this.tag, "Invalid data!", context);
			notifyResult(response, -3, null);
			return;
		}

		// The value from getTimestamp is the result code handed to the listener: 0 is logged as
		// success, 2 also marks the session invalid and clears userSid, and any other value is
		// only logged.
		int errorCode = response.getTimestamp();
		switch (errorCode) {
		case 0:
			LogDebug.debug(this.tag, "success request data!", context);
			break;
		case 2:
			LogDebug.error(this.tag, "this error code is " + errorCode, context);
			ConstantParam.sessionValid = false;
			ConstantParam.userSid = null;
			break;
		default:
			LogDebug.error(this.tag, "this error code is " + errorCode, context);
			break;
		}
		notifyResult(response, errorCode, null);
	}

	private int sendRequest() {
		ResponseBuffer responseBuffer = new ResponseBuffer();
		requestId = RequestManager.getInstance().send(
				AddressActUtil.getInstance().getAddressName(actCode,
						Constant.serviceUrl), buildRequestData(),
				responseBuffer, null, requestListeners, context);
		pendingRequests.put(requestId, responseBuffer);
		return requestId;
	}

	private void removePendingRequest() {
		try {
			RequestManager.getInstance().cancel(requestId, requestListeners);
			pendingRequests.remove(requestId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private byte[] buildRequestData() {
		HttpRequest request = new HttpRequest((byte) 2,
				actCode, this.context);
		return request.buildPacket(buildRequestParams());
	}

	private HashMap<String, String> buildRequestParams() {
		LogDebug.debug("TAG", "Set request parameters!", context);
		HashParam requestParmas = new HashParam();
		requestParmas.putOrEmpty("PhoneNo", phoneNumber);
		requestParmas.putOrEmpty("VerifyCode", verifyCode);
		return requestParmas;
	}
}
