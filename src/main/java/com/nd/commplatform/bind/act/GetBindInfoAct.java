/*
 * Queries the account's phone binding state with an empty packet and maps the reply to a
 * BindStatusInfo. queryBindInfo stores the context and listener, builds fresh callbacks and sends,
 * and the id from send goes to requestId to filter every callback. On a reply, the buffer is taken
 * from pendingRequests and the request cancelled. Empty or unverified data reports -3, and status
 * 2 clears the shared session fields. Other non-zero statuses are reported as is, and 0 goes to
 * handleBindInfo. Failures and exceptions with a non-zero type report -2.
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
import com.nd.commplatform.util.LogDebug;

import java.util.HashMap;

public class GetBindInfoAct extends BaseAct {
	HttpResponse response;
	int requestId;
	private ResponseCallbacks requestManager;
	private HashMap<Integer, ResponseBuffer> pendingRequests = new HashMap<Integer, ResponseBuffer>();
	/**
	 * Message type for the empty request packet.
	 */
	private final short requestType = 0x37;
	
	public int queryBindInfo(Context context, NdCallbackListener<BindStatusInfo> listener) {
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
	                    GetBindInfoAct.this.onResponse(eventId);
	            }
	        });
	        requestManager.setOnFailureListener(new OnFailureListener() {
	            
	            public void onFailure(int eventId, int arg1) {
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
	
	/**
	 * The requestId parameter shadows the field; cancelRequest uses the field, which the callback
	 * filter has already matched to this value.
	 */
	final void onResponse(int requestId) {
		ResponseBuffer buf = pendingRequests.get(requestId);
		cancelRequest();
		if (null != buf.getData() && buf.getData().length != 0) {
			response = new HttpResponse(buf.getData());
			if (!response.isVerified()) {
				LogDebug.error(tag, "Invalid data!", context);
				notifyResult(response, -3, null);
			} else {
				int timeStamp = response.getTimestamp();
				switch (timeStamp) {
				case 0:
					LogDebug.debug(tag, "success request data!", context);
					handleBindInfo(timeStamp);
					break;
				case 2:
					LogDebug.error(tag, "this error code is " + timeStamp,
							context);
					// Status 2 marks the shared session invalid and drops the stored session id
					// before the listener hears 2.
					ConstantParam.sessionValid = false;
					ConstantParam.userSid = null;
					notifyResult(response, timeStamp, null);
					break;
				default:
					LogDebug.error(tag, "this error code is " + timeStamp,
							context);
					notifyResult(response, timeStamp, null);
					break;
				}
			}
		} else {
			notifyResult(response, -3, null);
		}
	}
	
	/**
	 * A missing or blank NeedBind defaults to "1" and HasActivity to "0", so a reply lacking both
	 * gives bindSuccess true and bindPending false. Any non-zero number counts as true; for
	 * example, NeedBind "2" also sets bindSuccess.
	 */
	private void handleBindInfo(int code){
		BindStatusInfo info = new BindStatusInfo();
		String needBind = response.getStringField("NeedBind");
		String hasActivity = response.getStringField("HasActivity");
		if(needBind == null || needBind.trim().equals(("").trim()))
			needBind = "1";
		if(hasActivity == null || hasActivity.trim().equals(("").trim()))
			hasActivity = "0";
		info.setBindSuccess(Integer.parseInt(needBind) != 0);
		info.setBindPending(Integer.parseInt(hasActivity) != 0);
		// ActivityInfo is copied without a default.
		info.setBindCode(response.getStringField("ActivityInfo"));
		String phoneNo = response.getStringField("PhoneNo");
		// A blank phone number becomes null before it is set as the tip, so the listener never
		// sees whitespace there.
		if(phoneNo == null || phoneNo.trim().equals(("").trim()))
			phoneNo = null;
		info.setTip(phoneNo);
		
		// code is 0 here, since the only caller is the status-0 branch.
		notifyResult(response, code, info);
	}
	
	private byte[] buildRequestBody() {
		// Header byte 0 with no parameters, since this query sends no fields.
		return new HttpRequest((byte) 0, requestType, context).buildEmptyPacket();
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
		// Address index 55 with the base service URL gives the request URL.
		String requestUrl = AddressActUtil.getInstance().getAddressName(55, 
				Constant.serviceUrl);
		requestId = RequestManager.getInstance().send(requestUrl,
				buildRequestBody(), buf, null, requestManager, context);
		pendingRequests.put(Integer.valueOf(requestId), buf);
		return requestId;
	}
	
}
