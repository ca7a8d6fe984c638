/*
 * Fetches the app's service provider details (merchant name and service phone) in one request.
 * requestAppServProInfo stores the context and listener, wires a dispatcher to three listener
 * objects, then sends an empty packet for action 461. It keeps the response buffer under the
 * returned request id. The response listener calls handleResponse for that id; the failure and
 * exception listeners report -2 with no result.
 */
package com.nd.commplatform.term2.messageact;

import android.content.Context;

import com.nd.net.request.RequestManager;
import com.nd.net.request.ResponseBuffer;
import com.nd.net.request.ResponseCallbacks;
import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.act.BaseAct;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.entry.NdAppServProInfo;
import com.nd.commplatform.http.HttpRequest;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.LogDebug;

import java.util.HashMap;

public class ND2AppServProInfoAct extends BaseAct {
	private final short actId = 461;
	/**
	 * Maps each sent request id to the buffer the request manager fills. handleResponse reads it
	 * and unregisterListeners removes it.
	 */
	private HashMap<Integer, ResponseBuffer> pendingRequests = new HashMap<Integer, ResponseBuffer>();

	/**
	 * Package-private so the listener classes can ignore callbacks whose id differs from the
	 * latest request.
	 */
	int requestId;
	HttpResponse response;
	private ResponseCallbacks dispatcher;

	public int requestAppServProInfo(
			Context context,
			NdCallbackListener<NdAppServProInfo> listener) {
		this.context = context;
		this.listener = listener;
		registerListeners();
		LogDebug.debug(tag, "begin request data!", context);
		return sendRequest();
	}

	private void registerListeners() {
		dispatcher = new ResponseCallbacks();
		dispatcher.setOnResponseListener(new ND2AppServProInfoActResponseListener(this));
		dispatcher.setOnFailureListener(new ND2AppServProInfoActFailureListener(this));
		dispatcher.setOnExceptionListener(new ND2AppServProInfoActExceptionListener(this));
	}

	/**
	 * Reads the buffer first, because unregisterListeners removes it from pendingRequests. Missing
	 * or empty data, or a packet failing isVerified, gives -3 and a null result. For a verified
	 * packet, code 0 builds the info, 2 also clears ConstantParam.sessionValid, and any other code
	 * passes through unchanged.
	 */
	final void handleResponse(int aRequestId) {
		ResponseBuffer buffer = pendingRequests.get(aRequestId);
		unregisterListeners();
		if (buffer.getData() == null || buffer.getData().length == 0) {
			notifyResult(response, -3, null);
		} else {
			response = new HttpResponse(buffer.getData());
			if (!response.isVerified()) {
				LogDebug.error(tag, "Invalid data!", context);
				notifyResult(response, -3, null);
			} else {
				int errTimestamp = response.getTimestamp();
				switch (errTimestamp) {
				case 0:
					LogDebug.debug(tag, "success request data!", context);
					notifySuccess(errTimestamp);
					break;
				case 2:
					LogDebug.error(tag, "this error code is " + errTimestamp, context);
					ConstantParam.sessionValid = false;
					notifyResult(response, errTimestamp, null);
					break;
				default:
					LogDebug.error(tag, "this error code is " + errTimestamp, context);
					notifyResult(response, errTimestamp, null);
					break;
				}
			}
		}
	}

	/**
	 * Copies the Merchant and ServicePhone fields of the verified response into the object handed
	 * to the listener.
	 */
	private void notifySuccess(int errTimestamp) {
		NdAppServProInfo obj = new NdAppServProInfo();
		obj.setMerchant(response.getStringField("Merchant"));
		obj.setServicePhone(response.getStringField("ServicePhone"));
		notifyResult(response, errTimestamp, obj);
	}

	private void unregisterListeners() {
		try {
			RequestManager.getInstance().cancel(requestId, dispatcher);
			pendingRequests.remove(requestId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int sendRequest() {
		ResponseBuffer buffer = new ResponseBuffer();
		RequestManager manager = RequestManager.getInstance();
		AddressActUtil.getInstance();
		requestId = manager.send(
				AddressActUtil.getAddressName(actId, Constant.mpServiceUrl),
				buildRequest(), buffer, null, dispatcher, context);
		pendingRequests.put(requestId, buffer);
		return requestId;
	}

	private byte[] buildRequest() {
		HttpRequest httpRequest = new HttpRequest(
				(byte) 0, actId, context);
		return httpRequest.buildEmptyPacket();
	}
}
