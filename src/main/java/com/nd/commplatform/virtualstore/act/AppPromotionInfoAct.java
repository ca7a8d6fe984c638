/*
 * Fetches promotion text for one app ID over HTTP and hands it to a caller's
 * NdCallbackListener<String> through the inherited notifyResult. requestPromotionInfo stores the
 * context, listener and app ID, builds a fresh set of callbacks, then sends a packet whose one
 * parameter is AppId and returns the request ID. When the request manager reports completion,
 * onRequestComplete takes the buffer stored under that ID, drops the request, verifies and decodes
 * the reply, and either delivers the Promotion field or passes on an error code. Each callback
 * ignores IDs other than the one held in requestId, so only the latest request from an instance is
 * answered.
 */
package com.nd.commplatform.virtualstore.act;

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
import com.nd.commplatform.util.LogDebug;

import java.util.HashMap;

public class AppPromotionInfoAct extends com.nd.commplatform.act.BaseAct {
	private final short commandCode;
	/**
	 * Maps each sent request ID to the buffer the request manager fills; sendRequest adds the
	 * entry and cancelRequest removes it.
	 */
	private HashMap<Integer, ResponseBuffer> pendingRequests;
	/**
	 * ID returned by the last send; the listeners compare against it to drop replies that belong
	 * to an earlier request.
	 */
	int requestId;
	/**
	 * Decoded reply of the last completed request; it stays null until onRequestComplete has
	 * decoded one, and the error callbacks pass it on as it stands.
	 */
	HttpResponse response;

	/**
	 * Set all the response callbacks.
	 */
	private ResponseCallbacks callbackSet;
	private int appId;
	
	/**
	 * Constructor.
	 */
	public AppPromotionInfoAct() {
		commandCode = 602;
		pendingRequests = new HashMap<Integer, ResponseBuffer>();
	}
	
	/**
	 * registerCallbacks must run before sendRequest, because sendRequest hands callbackSet to the
	 * request manager; the returned value is the request ID, which is also kept in requestId.
	 */
	public int requestPromotionInfo(int appId, Context context,NdCallbackListener<String> ndCallback) {
		this.context = context;
		this.listener = ndCallback;
		this.appId = appId;
		registerCallbacks();
		LogDebug.debug(tag, "begin request data!", context);

		return sendRequest();
	}
	
	/**
	 * Register the response callbacks.
	 */
	private void registerCallbacks() {
		callbackSet = new ResponseCallbacks();
		callbackSet.setOnResponseListener(new OnResponseListener() {
			@Override
			public void onResponse(int requestId, int statusCode) {
				if (requestId == AppPromotionInfoAct.this.requestId) {
					onRequestComplete(requestId);
				}
			}
		});

		callbackSet.setOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(int requestId, int statusCode) {
				// A status of 0 is not reported; any other status for the current request reaches
				// the listener as -2 with no data.
				if (statusCode != 0) {
					if (requestId == AppPromotionInfoAct.this.requestId) {
						notifyResult(response,
								-2, null);
					}
				}
			}
		});

		callbackSet.setOnExceptionListener(new OnExceptionListener() {
			@Override
			public void onException(int requestId, int flag,
					Exception ex) {
				if (requestId == AppPromotionInfoAct.this.requestId) {
					if (flag != 0) {
						// Response error occurs.
						notifyResult(response,
								-2, null);
					}
				}
			}
		});
	}

	/**
	 * Handle HTTP response, if receive complete data.
	 * @param requestId Request ID
	 */
	final void onRequestComplete(int requestId) {
		// The buffer is read before cancelRequest, which removes this ID from pendingRequests;
		// swapping the two steps would lose the data.
		ResponseBuffer buffer = pendingRequests.get(requestId);
		cancelRequest();
		// An absent or empty body and a body that fails verification are both reported as -3.
		if (buffer.getData() == null || buffer.getData().length == 0) {
			notifyResult(response,
					-3, null);
		} else {
			response = new HttpResponse(buffer.getData());
			if (!response.isVerified()) {

				LogDebug.error(tag, "Invalid data!", context);

				notifyResult(response,
						-3, null);

			} else {
				// This value is treated as the server's result code: 0 leads to delivery, 2 also
				// sets ConstantParam.sessionValid to false, and any other code goes to the
				// listener unchanged, without data.
				int errCode = response.getTimestamp();
				// Parse response error code.
				switch (errCode) {
				case 0:
					LogDebug.debug(tag, "success request data!", context);
					deliverPromotion(errCode);
					break;
				case 2:
					LogDebug.error(tag, "this error code is " + errCode, context);
					ConstantParam.sessionValid  = false;
					notifyResult(response,errCode, null);
					break;

				default:
					LogDebug.error(tag, "this error code is " + errCode, context);
					notifyResult(response,errCode, null);
					break;
				}
			}
		}
	}
	
	private void deliverPromotion(int errCode) {
		String promotion = response.getStringField("Promotion");
		
		// A missing Promotion field is delivered as an empty string, so on success the listener
		// never receives null.
		promotion = promotion == null ? "" : promotion;
		notifyResult(response, errCode, promotion);
	}
	
	/**
	 * Cancel the pending request.
	 */
	private void cancelRequest() {
		// Exceptions from cancelling are printed and swallowed, so completion handling still goes
		// on.
		try {
			RequestManager.getInstance().cancel(this.requestId,
					callbackSet);
			this.pendingRequests.remove(this.requestId);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Send HTTP request.
	 * 
	 * @return requestId
	 */
	private int sendRequest() {

		// set up response buffer
		ResponseBuffer buffer = new ResponseBuffer();

		// send request, and register callbacks.
		RequestManager requestMgr = RequestManager.getInstance();
		// The address is looked up with 602, the same number assigned to commandCode and written
		// into the packet header by buildRequestBody.
		AddressActUtil addressactutil = AddressActUtil
				.getInstance();
		// send request, and register callbacks.
		requestId = requestMgr.send(
				addressactutil.getAddressName(
						602, Constant.gpUrl),
				buildRequestBody(), buffer, null, callbackSet, context);

		// Set up response buffer.
		pendingRequests.put(requestId, buffer);
		return requestId;
	}

	/**
	 * build request data.http request packet.
	 * 
	 * @return request data.
	 */
	private byte[] buildRequestBody() {
		// Http request data header and version info.
		HttpRequest httpRequest = new HttpRequest((byte) 0,(short) 602, context);
		return httpRequest.buildPacket(buildRequestParams());
	}

	/**
	 * build request data.http request packet params.
	 * @return requset data.
	 */
	private HashMap<String, String> buildRequestParams() {
		LogDebug.debug("TAG", "Set request parameters!", context);
		HashMap<String, String> params = new HashMap<String, String>();

		// The app ID is sent as decimal text, e.g. an appId of 105 becomes "105".
		params.put("AppId", String.valueOf(appId));
		return params;
	}
	
}
