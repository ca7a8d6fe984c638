/*
 * Fetches a text resource from the update base URL plus a caller-supplied suffix, and hands it to
 * the listener as a UTF-8 string. queryAddress stores the context, suffix and listener, builds a
 * fresh callbacks object, then sends. The id returned by send is kept in requestId and filters
 * every callback. A matching response takes its buffer from pendingRequests and cancels the
 * request. It then reports 0 with the text, or -3 if the body is null or empty. Failures and
 * exceptions with a non-zero type report -2.
 */
package com.nd.commplatform.address.act;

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
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.LogDebug;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class AddressAct extends BaseAct {

	/**
	 * Not assigned in this class, so every notifyResult call passes whatever this field holds.
	 */
	HttpResponse response;
	int requestId;
	private Context context;
	private String addressParam;
	private ResponseCallbacks requestManager;
	/**
	 * Maps a request id to the buffer the network layer fills; sendRequest adds the entry and
	 * cancelRequest removes it.
	 */
	private HashMap<Integer, ResponseBuffer> pendingRequests = new HashMap<Integer, ResponseBuffer>();

	public int queryAddress(Context context, String addressParam,
			NdCallbackListener<String> listener) {
		this.context = context;
		this.addressParam = addressParam;
		this.listener = listener;
		// The callbacks must exist before sendRequest, because that same object is passed to send.
		setupListeners();
		LogDebug.debug(tag, "begin request data!", context);

		return sendRequest();
	}

	private void setupListeners() {
		requestManager = new ResponseCallbacks();
		requestManager.setOnResponseListener(new OnResponseListener() {

			@Override
			public void onResponse(int eventId, int type) {
				if(eventId == requestId){
					AddressAct.this.onResponse(eventId);
				}

			}
		});
		requestManager.setOnFailureListener(new OnFailureListener() {

			@Override
			public void onFailure(int eventId, int type) {
				if(type != 0 && eventId == requestId){
					notifyResult(response, -2,null);
				}
			}
		});
		requestManager.setOnExceptionListener(new OnExceptionListener() {

			@Override
			public void onException(int eventId, int type, Exception exception) {
				if(eventId == requestId && type != 0){
					notifyResult(response, -2,null);
				}
			}
		});
	}

	final void onResponse(int requestId) {
		ResponseBuffer buf = pendingRequests.get(requestId);
		// buf is already held locally, so removing the pending entry first still leaves the bytes
		// readable.
		cancelRequest();
		if (null == buf.getData() || buf.getData().length == 0) {
			notifyResult(response, -3, null);
		} else {
			byte[] bufbyteArray = buf.getData();
			try {
				String bufString = new String(bufbyteArray, "utf-8");
				notifyResult(response, 0, bufString);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	private void cancelRequest() {
		try {
			RequestManager.getInstance().cancel(requestId, requestManager);
			pendingRequests.remove(requestId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int sendRequest() {
		ResponseBuffer buf = new ResponseBuffer();
		// addressParam is appended unchanged, so a suffix "a.txt" requests updateBaseUrl followed
		// directly by "a.txt".
		requestId = RequestManager.getInstance().send(Constant.updateBaseUrl + addressParam,
				buf, null, requestManager, context);

		pendingRequests.put(requestId, buf);
		return requestId;
	}
}
