/*
 * Verifies a third-party account through one asynchronous request. verify stores the platform
 * type, OAuth parameters, version "2" and listener, builds the response dispatcher, then sends.
 * Callbacks for the current requestId reach handleResponse, which takes the buffer stored at send
 * time, cancels the request, verifies the reply and reports its result code with null data.
 * Failures and exceptions report -2, and unverified or empty replies report -3. registerListeners
 * must run before sendRequest, because send receives the dispatcher.
 */
package com.nd.commplatform.thirdparty321;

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

public class Verify3rdAccountAct extends BaseAct<Object> {

	/**
	 * Id of the latest request; callbacks carrying any other id are ignored.
	 */
	int requestId;
	HttpResponse response;

	private ResponseCallbacks dispatcher;
	/**
	 * Request type used for both the service address lookup and the packet header.
	 */
	private short requestType = 43;

	private String thirdPlatformType;
	private String oauthParams;
	private String oauthVersion;

	private HashMap<Integer, ResponseBuffer> pendingRequests = new HashMap<Integer, ResponseBuffer>();

	public int verify(String thirdPlatformType, String oauthParams,
			Context context, NdCallbackListener<Object> listener) {
		this.thirdPlatformType = thirdPlatformType;
		this.oauthParams = oauthParams;
		this.oauthVersion = "2";
		this.context = context;
		this.listener = listener;
		// The dispatcher must exist before sendRequest passes it to RequestManager.
		registerListeners();
		LogDebug.debug(tag, "begin request data!", context);
		return sendRequest();
	}

	private void registerListeners() {
		dispatcher = new ResponseCallbacks();
		dispatcher.setOnResponseListener(new OnResponseListener() {
			@Override
			public void onResponse(int id, int serial) {
				if (id == requestId) {
					handleResponse(id);
				}
			}
		});
		dispatcher.setOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(int id, int serial) {
				// Failures with serial 0, or for another request id, produce no result.
				if (serial!=0) {
					if (id == requestId) {
						notifyResult(response,
								-2, null);
					}
				}
			}
		});
		dispatcher.setOnExceptionListener(new OnExceptionListener() {
			@Override
			public void onException(int id, int serial, Exception e) {
				if (id == requestId && serial!=0 ) {
					notifyResult(response,
							-2, null);
				}
			}
		});
	}

	final void handleResponse(int requestId) {
		// The buffer is read before cancelRequest removes its entry from pendingRequests.
		ResponseBuffer buffer = pendingRequests.get(requestId);
		this.cancelRequest();
		if (buffer.getData() != null && buffer.getData().length != 0) {
			this.response = new HttpResponse(buffer.getData());
			if (!response.isVerified()) {
				LogDebug.error(tag, "Invalid data!", context);
				notifyResult(response, -3,
						null);
				return;
			}
			// The value from getTimestamp serves as the result code; 2 also clears the session id
			// and validity. No data is parsed from the reply, so the listener always gets the code
			// with null.
			int resultCode = response.getTimestamp();
			switch (resultCode) {
			case 0:
				LogDebug.debug(tag, "success request data!", context);
				break;
			case 2:
				LogDebug.error(tag, "this error code is " + resultCode, context);
				ConstantParam.sessionValid = false;
				ConstantParam.userSid = null;
				break;
			default:
				LogDebug.error(tag, "this error code is " + resultCode, context);
				break;
			}
			notifyResult(response, resultCode, null);
			return;
		} else {
			// Empty or missing response body.
			notifyResult(response, -3,
					null);
		}
	}

	private void cancelRequest() {
		try {
			RequestManager.getInstance()
					.cancel(requestId, dispatcher);
			// If cancel throws, the removal is skipped and the exception is only printed.
			pendingRequests.remove(requestId);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Send out the request.
	 * 
	 * @return the serial number of the current request.
	 */
	private int sendRequest() {
		/*
		 * prepare buffer for asynchronous fetching.
		 */
		ResponseBuffer buffer = new ResponseBuffer();
		requestId = RequestManager.getInstance()
				.send(
						AddressActUtil.getInstance()
								.getAddressName(requestType, Constant.serviceUrl),
						buildRequestBody(), buffer, null, dispatcher, context);
		// The buffer is stored under the returned id so that handleResponse can find it.
		pendingRequests.put(requestId, buffer);
		return requestId;
	}

	private byte[] buildRequestBody() {
		HttpRequest request = new HttpRequest((byte) 0,
				requestType, context);
		return request.buildPacket(buildParams());
	}

	/**
	 * Builds the parameters of the verify request.
	 */
	private HashMap<String, String> buildParams() {
		LogDebug.debug("TAG", "Set request parameters!", context);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ThirdPlatformType", thirdPlatformType);
		params.put("OAuthParams", oauthParams);
		// verify always sets this field, so OAuthVersion is sent as "2".
		if (oauthVersion != null) {
			params.put("OAuthVersion", oauthVersion);
		}
		return params;
	}

}
