/*
 * Binds a phone number to the account by posting a packet with the phone number and verify code,
 * then turns the reply into a BindResultInfo. bindPhone stores its inputs, builds fresh callbacks
 * and sends, and the id returned by send is kept in requestId to filter every callback. A reply is
 * looked up in pendingRequests, cancelled and wrapped in HttpResponse. Empty or unverified data
 * reports -3. Status 2 clears the shared session fields before reporting, other non-zero statuses
 * are reported as is, and 0 leads to handleBindResult. Failures and exceptions with a non-zero
 * type report -2.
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
import com.nd.commplatform.inner.entry.BindResultInfo;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.HashParam;
import com.nd.commplatform.util.LogDebug;

import java.util.HashMap;

public class BindPhoneAct extends BaseAct {
	HttpResponse response;
	int requestId;
	private ResponseCallbacks requestManager;
	/**
	 * Request id to the buffer the network layer fills; sendRequest adds the entry and
	 * cancelRequest removes it.
	 */
	private HashMap<Integer, ResponseBuffer> pendingRequests = new HashMap<Integer, ResponseBuffer>();

	private String verifyCode;
	private String phoneNo;
	/**
	 * Message type passed to HttpRequest when the packet is built.
	 */
	private final short requestType = 0x3B;

	public int bindPhone(String verifyCode, String phoneNo, Context context,
			NdCallbackListener<BindResultInfo> listener) {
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
			
			public void onResponse(int requestId, int msgId) {
				// Only the id last returned by send is acted on; events for other ids are dropped.
				if(requestId == BindPhoneAct.this.requestId) {
					BindPhoneAct.this.onResponse(requestId);
				}
			}
		});
		requestManager.setOnFailureListener(new OnFailureListener() {
			
			public void onFailure(int requestId, int msgId) {
				if(msgId != 0 && requestId == BindPhoneAct.this.requestId)
					notifyResult(response, -2, null);
			}
		});
		requestManager.setOnExceptionListener(new OnExceptionListener() {
			
			public void onException(int requestId, int msgId, Exception e) {
				if(requestId == BindPhoneAct.this.requestId && msgId != 0)
					notifyResult(response, -2, null);
			}
		});
	}

	final void onResponse(int requestId) {
		ResponseBuffer buf = pendingRequests.get(requestId);
		cancelRequest();
		// Both a null and a zero-length buffer fall through to the -3 report in the else branch.
		if (null != buf.getData() && buf.getData().length != 0){
			response = new HttpResponse(buf.getData());
			if (!response.isVerified()) {
				LogDebug.error(tag, "Invalid data!", context);
				notifyResult(response, -3, null);
			} else {
				// The value read here serves as the reply's status code, and the switch chooses
				// the path by it.
				int timeStamp = response.getTimestamp();
				switch (timeStamp) {
				case 0:
					LogDebug.debug(tag, "success request data!", context);
					handleBindResult();
					
					break;
				case 2:
					LogDebug.error(tag, "this error code is " + timeStamp, context);
					// Status 2 clears the shared session state in ConstantParam before the
					// listener hears 2.
					ConstantParam.sessionValid = false;
					ConstantParam.userSid = null;
					notifyResult(response, timeStamp, null);
					break;
				default:
					LogDebug.error(tag, "this error code is " + timeStamp, context);
					notifyResult(response, timeStamp, null);
					break;
				}
			}
		}else{
			notifyResult(response, -3, null);
		}
	}
	
	private void handleBindResult(){
		// A missing or blank ResultCode or HasReward defaults to "0". For example, ResultCode "5"
		// with HasReward "1" reports code 5 with bound set, while a reply lacking both reports 0
		// with bound cleared.
		String resultCode = response.getStringField("ResultCode");
		if(resultCode == null || resultCode.trim().equals(("").trim()))
			resultCode = "0";
		
		BindResultInfo info = new BindResultInfo();
		String reward = response.getStringField("HasReward");
		if(reward == null || reward.trim().equals(("").trim()))
			reward = "0";
		
		String resultDesc = response.getStringField("Result");
		info.setBound(Integer.parseInt(reward) == 1);
		info.setMessage(resultDesc);
		// The code passed on comes from ResultCode, not from the status already checked to be 0.
		notifyResult(response, Integer.parseInt(resultCode), info);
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
		// Address index 59 and the base service URL go to AddressActUtil, which returns the URL
		// used for this request.
		String requestUrl = AddressActUtil.getInstance().getAddressName(59, 
				Constant.serviceUrl);
		requestId = manager.send(requestUrl,
				buildRequestBody(), buf, null, requestManager, context);
		pendingRequests.put(Integer.valueOf(requestId), buf);
		return requestId;
	}

	private byte[] buildRequestBody() {
		// Header byte 2 and requestType frame the packet that carries the parameter map.
		return new HttpRequest((byte) 2, requestType, context)
				.buildPacket(buildParams());
	}

	private HashMap<String, String> buildParams() {
		LogDebug.debug("TAG", "Set request parameters!", context);
		HashParam<String, String> params =  new HashParam<String, String>();
		params.putOrEmpty("PhoneNo", phoneNo);
		params.putOrEmpty("VerifyCode", verifyCode);		

		return params;
	}

}
