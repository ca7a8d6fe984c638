/*
 * Sends the 0x26 request as an empty packet and reports the third-party accounts bound to the
 * platform user as a list of NdThirdAccountTypeInfo. startRequest stores the context and listener,
 * builds listenerSet and sends. Callbacks act only on the current requestId. onResponse cancels
 * the request, rejects empty or unverified data with -3, and branches on the status code. On 0,
 * parseAccountList turns AccountList into one entry per account type and reports it. Failures and
 * exceptions with a non-zero code report -2.
 */
package com.nd.commplatform.thirdparty;

import android.content.Context;

import com.nd.net.request.ResponseBuffer;
import com.nd.net.request.RequestManager;
import com.nd.net.request.ResponseCallbacks;
import com.nd.net.request.OnFailureListener;
import com.nd.net.request.OnExceptionListener;
import com.nd.net.request.OnResponseListener;
import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.act.BaseAct;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.entry.NdThirdAccountTypeInfo;
import com.nd.commplatform.http.HttpRequest;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.LogDebug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 获取平台用户绑定的第三方账户列表
 *
 */
public class GetBindedThirdAccountListAct extends BaseAct<List<NdThirdAccountTypeInfo>> {

	//调用公共请求
	/**
	 * 请求功能码
	 */
	private final short requestCode = 0x26;
	/**
	 * 标识符
	 */
	int requestId;
	/**
	 * 请求响应封装集合
	 */
	private HashMap<Integer, ResponseBuffer> pendingRequests = new HashMap<Integer, ResponseBuffer>();
	/**
	 * 响应回调函数集合
	 */
	private ResponseCallbacks listenerSet;	

	/**
	 * Last parsed reply, passed to every notifyResult; before onResponse sets it, error reports
	 * may carry null or an earlier reply.
	 */
	HttpResponse response;
	
	/**
	 * Sets context and listener before initCallbacks and sendRequest, which both read them;
	 * returns the id from RequestManager.
	 */
	public int startRequest(Context context, NdCallbackListener<List<NdThirdAccountTypeInfo>> gettingCallback) {
		this.context = context;
		this.listener = gettingCallback;
		initCallbacks();

		LogDebug.debug(tag, "begin request data!", context);
		
		return sendRequest();
	}
	
	/**
	 * Each listener compares its id with requestId, so only the latest send from this act is
	 * handled.
	 */
	private void initCallbacks(){
		listenerSet = new ResponseCallbacks();
		listenerSet.setOnResponseListener(new OnResponseListener() {
			@Override
			public void onResponse(int requestId, int errCode) {
				if (requestId != GetBindedThirdAccountListAct.this.requestId) {
					return;
				}
				
				GetBindedThirdAccountListAct.this.onResponse(requestId);
			}
		});
		
		listenerSet.setOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(int requestId, int errCode) {
				// A zero code on failure is ignored and nothing is reported.
				if (errCode == 0) {
					return;
				}
				if (requestId != GetBindedThirdAccountListAct.this.requestId) {
					return;
				}
					
				notifyResult(response, -2, null);
			}
		});
		
		listenerSet.setOnExceptionListener(new OnExceptionListener() {
			@Override
			public void onException(int requestId, int errCode, Exception e) {
				if (requestId != GetBindedThirdAccountListAct.this.requestId) {
					return;
				}
				if (errCode == 0) {
					return;
				}
				
				notifyResult(response, -2, null);
			}
		});
	}
	
	/**
	 * 处理响应服务器数据
	 */
	final void onResponse(int requestId) {
		HttpResponse httpResponse;
		ResponseBuffer responseBuffer = 
			pendingRequests.get(requestId);
		
		// Cancels and forgets the request first; the buffer is already held in the local variable.
		cancelRequest();
		
		// Empty or missing data reports -3 with the response field as it stood before this call.
		if (responseBuffer.getData() == null 
				|| responseBuffer.getData().length == 0) {
			notifyResult(response, -3, null);
			return;
		}
		httpResponse = new HttpResponse(responseBuffer.getData());
		response = httpResponse;
		if (!httpResponse.isVerified()) {
			LogDebug.error(tag, "Invalid data!", context);
						
			notifyResult(response, -3, null);
			return;
		}
		// getTimestamp supplies the status code: 0 parses the list, 2 invalidates the session, and
		// other codes pass through unchanged.
		int errCode = httpResponse.getTimestamp();
		switch (errCode) {
		case 0:
			LogDebug.debug(tag, "success request data!", context);
			parseAccountList(errCode);
			break;

		// Status 2 marks the session invalid here; userSid is left as it is.
		case 2:
			LogDebug.error(tag, "this error code is " + errCode, context);
			ConstantParam.sessionValid = false;
			notifyResult(response, errCode, null);
			break;
		default:
			LogDebug.error(tag, "this error code is " + errCode, context);
			notifyResult(response, errCode, null);
			break;
		}
	}
	
	/**
	 * Reports with the given code, which is 0 from onResponse, and the parsed list as payload.
	 */
	private void parseAccountList(int code){
		JSONArray array = response.getArrayField("AccountList");
		ArrayList<NdThirdAccountTypeInfo> accountTypeInfoList = null;
		// A null or empty AccountList leaves the list null, so the listener gets code 0 with a
		// null payload rather than an empty list.
		if (array != null) {
			if (array.length() > 0) {
				accountTypeInfoList = new ArrayList<NdThirdAccountTypeInfo>();
				int listSize = array.length();
				for (int i = 0; i < listSize; i++) {
					JSONObject info = null;
					try {
						info = array.getJSONObject(i);
						NdThirdAccountTypeInfo typeInfo = new NdThirdAccountTypeInfo();
						typeInfo.setAccountType(info.getInt("AccountType"));
						typeInfo.setAccountName(info.getString("AccountName"));
						// A missing HasAccessToken defaults to 1 and reads as true; any other
						// value, such as 0, gives false.
						typeInfo.setHasAccessToken(info.optInt("HasAccessToken", 1) == 1);
						
						// Entries with a repeated account type are dropped and the first one wins:
						// types 3, 5, 3 yield two items.
						boolean isRepeat = false;
						for (NdThirdAccountTypeInfo accountInfo : accountTypeInfoList) {
							if (accountInfo.getAccountType() == typeInfo.getAccountType()) {
								isRepeat = true;
								break;
							}
						}
						if (!isRepeat) {
							accountTypeInfoList.add(typeInfo);//添加到返回的list中
						}						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		notifyResult(response, code, accountTypeInfoList);
	}
	
	/**
	 * Exceptions from cancel are printed and swallowed, leaving the buffer in the map.
	 */
	private void cancelRequest() {
		try {
			RequestManager.getInstance().cancel(requestId, listenerSet);
			pendingRequests.remove(requestId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * 发送请求
	 */
	private int sendRequest() {
		ResponseBuffer responseBuffer = new ResponseBuffer();
		RequestManager requestManager = RequestManager.getInstance();
		AddressActUtil.getInstance();
		requestId = requestManager.send(
				AddressActUtil.getAddressName(requestCode, Constant.serviceUrl), this
						.buildRequestData(), responseBuffer, null, this.listenerSet, context);
		// Stores the buffer under the returned id so onResponse can find it.
		this.pendingRequests.put(requestId, responseBuffer);
		return requestId;
	}
	
	/**
	 * 请求参数
	 */
	private byte[] buildRequestData() {
		HttpRequest request = new HttpRequest((byte)0, this.requestCode, context);
		// No parameters are sent for this request; the packet is built empty.
		return request.buildEmptyPacket();
	}
}
