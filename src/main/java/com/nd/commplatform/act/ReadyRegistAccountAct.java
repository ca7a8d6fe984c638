/*
 * Sends a parameterless request for action 7 and turns the reply into a result for the caller's
 * NdCallbackListener. startRequest stores the context and listener, builds the ResponseCallbacks
 * and then sends. The id of the sent request is kept in requestId, and its ResponseBuffer is kept
 * in pendingRequests. Callbacks whose id differs from requestId are ignored, so only the latest
 * request is handled. On result 0, the HasPhoneNum and SmsServerPhoneNum fields are copied into
 * ConstantParam, and the UserName field goes to the listener.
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
import com.nd.commplatform.util.LogDebug;

import java.util.HashMap;

public class ReadyRegistAccountAct extends BaseAct{
	/**
	 * Passed both to AddressActUtil to pick the URL and to the HttpRequest constructor in
	 * buildRequestBody.
	 */
	private final short actionCode = 7;
	/**
	 * Maps each sent request id to the buffer that receives its reply; handleResponse reads the
	 * entry and removeRequest drops it.
	 */
	private HashMap<Integer, ResponseBuffer> pendingRequests = new HashMap<Integer, ResponseBuffer>();
	private ResponseCallbacks requestHandler;

	int requestId;
	HttpResponse response;
	
	/**
	 * initListeners runs before sendRequest because sendRequest hands requestHandler to
	 * RequestManager.send; the value returned is the new request id.
	 */
	public int startRequest(Context context, NdCallbackListener call) {
		this.context = context;
		listener = call;
		
		initListeners();
		LogDebug.debug(tag, "begin request data!", context);
		return sendRequest();
	}
	
	private void initListeners() {
		requestHandler = new ResponseCallbacks();
		requestHandler.setOnResponseListener(new OnResponseListener(){
			@Override
			public void onResponse(int requestId, int uid) {
				if(requestId == ReadyRegistAccountAct.this.requestId) {
					handleResponse(requestId);
				} 
			}
		});
		requestHandler.setOnFailureListener(new OnFailureListener(){
			@Override
			public void onFailure(int requestId, int uid) {
				// A failure is reported as -2 only when uid is nonzero and the id matches; the
				// response passed is whatever the field holds, which is null if no reply has been
				// parsed yet.
				if(uid != 0 && requestId == ReadyRegistAccountAct.this.requestId) {
					notifyResult(response, -2, null);
				}	
			}
		});
		requestHandler.setOnExceptionListener(new OnExceptionListener(){
			@Override
			public void onException(int requestId, int uid, Exception ex) {
				if(requestId == ReadyRegistAccountAct.this.requestId && uid != 0) {
					notifyResult(response, -2, null);
				} 
				
			}
		});
	}
	
	final void handleResponse(int requestId) {
		// The buffer is fetched before removeRequest because removal deletes its entry from
		// pendingRequests.
		ResponseBuffer buf = pendingRequests.get(requestId);
		removeRequest();

		// An absent or zero-length body is reported as -3, the same code used for a body that
		// fails verification.
		if(buf.getData() == null || buf.getData().length == 0) {
			notifyResult(response, -3, null);
			return;
		}

		response = new HttpResponse(buf.getData());
		if(!response.isVerified()) {
			LogDebug.error(tag, "Invalid data!", context);
			notifyResult(response, -3, null);
			return;
		}
	
		// The value from getTimestamp serves as the result code: 0 is success, 2 also clears
		// ConstantParam.sessionValid, and any other value is passed to the listener unchanged.
		int err = response.getTimestamp();
		switch(err) {
		case 0: 
			LogDebug.debug(tag, "success request data!", context);
			applyResponseData(err);
			break;
		case 2:
			LogDebug.error(tag, "this error code is "+err, context);
			ConstantParam.sessionValid = false;
			notifyResult(response, err, null);
			break;
		default:
			LogDebug.error(tag, "this error code is "+err, context);
			notifyResult(response, err, null);
			break;
		}
	}
	
	private void applyResponseData(int err) {
		String hasPhoneNumStr = response.getStringField("HasPhoneNum");
		// A null or blank HasPhoneNum counts as 0; any other text goes through Integer.valueOf, so
		// "1" sets hasPhoneNum to 1 and non-numeric text throws NumberFormatException.
		if(hasPhoneNumStr == null || hasPhoneNumStr.trim().equals("".trim())) {
			ConstantParam.hasPhoneNum = 0;
		} else {
			ConstantParam.hasPhoneNum = Integer.valueOf(hasPhoneNumStr);
		}
		String username = response.getStringField("UserName");
		
		String currency = response.getStringField("SmsServerPhoneNum");
		// ConstantParam.currency is overwritten only by a non-blank SmsServerPhoneNum; a missing
		// or blank field keeps the earlier value.
		if(currency != null && !currency.trim().equals("".trim())) {
			ConstantParam.currency = currency;
		}
			
		// UserName may be null here and is handed to the listener as is, together with result 0.
		notifyResult(response, err, username);
	}
	
	private void removeRequest() {
		// Cancel and map removal share one try block, so if cancel throws, the map entry stays and
		// the exception is only printed.
		try {
			RequestManager.getInstance()
				.cancel(requestId, requestHandler);
			pendingRequests.remove(requestId);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private int sendRequest() {
		ResponseBuffer buf = new ResponseBuffer();
		RequestManager instance = RequestManager.getInstance();
		String url= AddressActUtil.getInstance().getAddressName(actionCode ,Constant.serviceUrl);
		// requestId is replaced before the buffer is stored, so callbacks for any earlier request
		// of this instance no longer match and are dropped.
		requestId = instance.send(url, buildRequestBody(), buf, null, requestHandler, context);
		
		pendingRequests.put(requestId, buf);
		return requestId;
	}
	
	private byte[] buildRequestBody() {
		HttpRequest request = new HttpRequest((byte) 0, actionCode, context);
		// Action 7 carries no parameters, so an empty packet is built.
		return request.buildEmptyPacket();
	}
}
