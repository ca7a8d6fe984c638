/*
 * Asks the server to unbind a third-party account identified by account type and third id, and
 * reports the server's status to the listener together with the account type. unbindThirdParty
 * stores the arguments, wires id-filtered listeners into a new ResponseCallbacks and sends one
 * packet built under code 35. onResponse reads the buffer saved in pendingRequests, verifies it
 * and passes the status straight to notifyResult; only status 2 changes shared state, by marking
 * the session invalid. Transport failures and exceptions become -2 and empty or unverifiable
 * replies -3, both reported without the account type.
 */
package com.nd.commplatform.thirdparty;

import android.content.Context;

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
import com.nd.commplatform.util.LogDebug;

import java.util.HashMap;
import com.nd.net.request.OnResponseListener;
import com.nd.net.request.OnFailureListener;
import com.nd.net.request.OnExceptionListener;

public class UnbindThirdPartyPlatformAct extends BaseAct<String>{

	/**
	 * Code 35 is used for both the address lookup and the packet header.
	 */
	private short requestCode = 35;
	private HashMap<Integer, ResponseBuffer> pendingRequests =
		new HashMap<Integer, ResponseBuffer>();
	private String thirdId;
	private String accountType;
	private ResponseCallbacks requestQueue;
	
	/**
	 * Returns the id of the sent request; the fields must be set before sendRequest because the
	 * parameters are read from them.
	 */
	public int unbindThirdParty(String accountType, String thirdId, Context context, NdCallbackListener<String> callback) {
		this.accountType = accountType;
		this.thirdId = thirdId;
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
		// Taken before cancelRequest removes the entry from the map.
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
		// No ResultCode parsing here: the status itself is the result, e.g. 0 on success.
		int error = response.getTimestamp();
		switch (error) {
		case 0: {
			LogDebug.debug(tag, "success request data!", context);
			break;
		}
		// Status 2 sets the shared sessionValid flag to false; other non-zero statuses are only
		// logged.
		case 2:
			LogDebug.error(tag, "this error code is " + error, context);
			ConstantParam.sessionValid = false;
			break;
		default:
			LogDebug.error(tag, "this error code is " + error, context);
			break;
		}
		// The account type is passed as the result data, so the listener receives the type it
		// asked to unbind.
		notifyResult(response, error, accountType);
	}
	
	
	/**
	 * Swallows cancel errors so the reply is still reported.
	 */
	private void cancelRequest() {
		try {
			RequestManager.getInstance().cancel(requestId, requestQueue);
			pendingRequests.remove(requestId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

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
		// Unlike the login and bind acts, the packet's first argument here is 0.
		HttpRequest request = new HttpRequest((byte) 0, requestCode, context);
		return request.buildPacket(buildRequestParams());
	}

	/**
	 * accountType is sent as the string given, with ThirdId beside it.
	 */
	private HashMap<String, String> buildRequestParams() {
		LogDebug.debug("TAG", "Set request parameters!", context);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("AccountType", accountType);
		params.put("ThirdId", thirdId);
		return params;
	}
	

	/**
	 * Forwards only replies for the current requestId.
	 */
	static class RequestResponseListener implements OnResponseListener {
		final UnbindThirdPartyPlatformAct outer;

		RequestResponseListener(final UnbindThirdPartyPlatformAct eventSequenceListenerImpl) {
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
	 * Reports -2 for non-zero codes on the current request; zero codes are ignored.
	 */
	static class RequestFailureListener implements OnFailureListener {
		final UnbindThirdPartyPlatformAct outer;

		RequestFailureListener(final UnbindThirdPartyPlatformAct eventSequenceListenerImpl) {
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
	 * Same id and zero-code filter as the failure listener; the exception is not inspected.
	 */
	static class RequestExceptionListener implements OnExceptionListener {
		final UnbindThirdPartyPlatformAct outer;

		RequestExceptionListener(final UnbindThirdPartyPlatformAct eventSequenceListenerImpl) {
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
