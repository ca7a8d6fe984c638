/*
 * Logs in as a guest (command 90) and stores the returned session values in the shared
 * ConstantParam fields. requestGuestLogin stores the guest id, builds a fresh callback set and
 * sends the request. The returned id is kept in requestId and its buffer in pendingRequests. A
 * verified reply's result code decides which shared fields change, and the caller is then told
 * that code with null data. Failures report -2 and empty or unverified replies report -3.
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
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.http.HttpRequest;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.HashParam;
import com.nd.commplatform.util.LogDebug;
import com.nd.commplatform.util.Util;

import java.util.HashMap;

public class GuestLoginAct extends BaseAct{
	
	int requestId;
	/**
	 * Command id for the address lookup and the packet header.
	 */
	private final short cmdId = 90;
	private int guestId;
	HttpResponse response;
	private ResponseCallbacks requestListener;
	private HashMap<Integer, ResponseBuffer> pendingRequests = new HashMap<Integer, ResponseBuffer>();


	public int requestGuestLogin(int guestId, Context context,NdCallbackListener listener) {
		this.guestId = guestId;
		this.context = context;
		this.listener = listener;
		
		registerListeners();
		LogDebug.debug(this.tag, "begin request data!",context);
		return sendRequest();
	}
	
	private void registerListeners() {
		this.requestListener = new ResponseCallbacks();

		this.requestListener.setOnResponseListener(new OnResponseListener() {

			@Override
			public void onResponse(int transactionId, int statusCode) {
				if (transactionId == requestId)
					GuestLoginAct.this.onResponse(transactionId);
			}
		});

		this.requestListener.setOnFailureListener(new OnFailureListener() {

			@Override
			public void onFailure(int transactionId, int e) {
				// Error code 0 and callbacks from other requests are ignored.
				if ((e == 0) || (transactionId != requestId)) {
					return;
				}
				notifyResult(response, -2, null);
			}
		});

		this.requestListener.setOnExceptionListener(new OnExceptionListener() {

			@Override
			public void onException(int transactionId, int e, Exception ex) {
				if ((transactionId != requestId) || (e == 0)) {
					return;
				}
				notifyResult(response, -2, null);
			}
		});
	}
	
	final void onResponse(int transactionId) {
		ResponseBuffer buffer = this.pendingRequests .get(transactionId);
		removeRequest();
		if ((buffer.getData() != null) && (buffer.getData().length != 0)) {
			this.response = new HttpResponse(buffer.getData());
			if (!this.response.isVerified()) {
				LogDebug.error(this.tag, "Invalid data!",this.context);
				notifyResult(response, -3, null);
				return;
			}
			int result = response.getTimestamp();
			switch (result) {
			case 0:
				LogDebug.debug(this.tag, "success request data!",this.context);
				saveGuestSession(result);
				break;
			case 2:
				LogDebug.error(this.tag, "this error code is "+result,this.context);
				// Code 2 invalidates the session and clears the stored user sid.
				ConstantParam.sessionValid = false;
				ConstantParam.userSid = null;
				break;
			case 90002:
				LogDebug.error(this.tag, "this error code is "+result,this.context);
				// Code 90002 invalidates the session but keeps a fresh token from the reply.
				ConstantParam.sessionValid = false;
				resetToken();
				break;
			default:
				LogDebug.error(this.tag,"this error code is "+result,this.context);
				break;
			}
			notifyResult(response, result, null);
		} else {
			notifyResult(response, -3, null);
		}
	}
	
	private void saveGuestSession(int result) {
		// Field names are kept encoded and passed through Util.decode; the key read here is also
		// the key under which buildParams sends the guest id.
		ConstantParam.sessionKey = this.response.getStringField(Util.decode("AA9691"));
		ConstantParam.userSid = this.response.getStringField(Util.decode("AC9A8C8C969091B69B"));
		ConstantParam.sessionToken = this.response.getStringField(Util.decode("AA8C9A8DB19E929A"));
		// guestLoggedIn is raised on every successful guest login.
		ConstantParam.guestLoggedIn = true;
	}
	
	private void resetToken() {
		// Reads the token under the same decoded key that saveGuestSession uses for sessionToken.
		ConstantParam.sessionToken = response.getStringField(Util.decode("AA8C9A8DB19E929A"));	
	}
	
	private void removeRequest() {
		try {
			// Cancel errors are printed and swallowed.
			RequestManager.getInstance().cancel(this.requestId, this.requestListener);
			this.pendingRequests.remove(Integer.valueOf(this.requestId));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int sendRequest() {
		ResponseBuffer responseBuffer = new ResponseBuffer();
		RequestManager manager = RequestManager.getInstance();
		this.requestId = manager.send(AddressActUtil.getInstance().getAddressName(cmdId,Constant.serviceUrl),buildRequestBody(),responseBuffer, null, this.requestListener,this.context);
		this.pendingRequests.put(Integer.valueOf(this.requestId),responseBuffer);
		return this.requestId;
	}
	
	private byte[] buildRequestBody() {
		byte[] requestBody = new HttpRequest((byte) 0,cmdId, this.context).buildPacket(buildParams());
		return requestBody;
	}
	
	private HashMap<String, String> buildParams() {
		LogDebug.debug("TAG", "Set request parameters!",this.context);
		HashParam params = new HashParam<String, String>();
		// The guest id is sent as a decimal string.
		params.putOrEmpty(Util.decode("AA9691"), String.valueOf(guestId));	
		return params;
	}
}
