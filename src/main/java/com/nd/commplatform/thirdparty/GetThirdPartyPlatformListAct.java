/*
 * Sends the 0x27 request with an empty parameter map and reports the third-party platforms as a
 * list of NdThirdPartyPlatform, also updating ConstantParam.hasAttention. startRequest sets
 * context and listener, builds listenerSet and sends; callbacks act only on the current requestId.
 * onResponse cancels the request, reports -3 for empty or unverified data, and branches on the
 * status code. On 0, parsePlatformList builds the list from ThirdPlatformList and reports it.
 * Non-zero failures and exceptions report -2.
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
import com.nd.commplatform.entry.NdThirdPartyPlatform;
import com.nd.commplatform.http.HttpRequest;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.LogDebug;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**获取第三方平台列表
 * 
 *
 */
public class GetThirdPartyPlatformListAct extends BaseAct<List<NdThirdPartyPlatform>> {	
	
	/**
	 * Last parsed reply; error reports made before onResponse sets it may carry null or an earlier
	 * reply.
	 */
	HttpResponse response;
	//调用公共请求
	/**
	 * 请求功能码
	 */
	private short requestCode = 0x27;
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
	 * context and listener are set before the send because the callbacks and packet builder read
	 * them.
	 */
	public int startRequest(Context context, NdCallbackListener<List<NdThirdPartyPlatform>> gettingCallback) {
		this.context = context;
		this.listener = gettingCallback;
		initCallbacks();

		LogDebug.debug(tag, "begin request data!", context);
		
		return sendRequest();
	}
	
	/**
	 * Listeners compare ids with requestId, so replies for an earlier send from this act are
	 * dropped.
	 */
	private void initCallbacks(){
		listenerSet = new ResponseCallbacks();
		listenerSet.setOnResponseListener(new OnResponseListener() {
			@Override
			public void onResponse(int requestId, int errCode) {
				if (requestId != GetThirdPartyPlatformListAct.this.requestId) {
					return;
				}
				GetThirdPartyPlatformListAct.this.onResponse(requestId);
			}
		});
		
		listenerSet.setOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(int requestId, int errCode) {
				// A zero code on failure is ignored.
				if (errCode == 0) {
					return;
				}
				if (requestId != GetThirdPartyPlatformListAct.this.requestId) {
					return;
				}
					
				notifyResult(response, -2, null);
			}
		});
		
		listenerSet.setOnExceptionListener(new OnExceptionListener() {
			@Override
			public void onException(int requestId, int errCode, Exception e) {
				if (requestId != GetThirdPartyPlatformListAct.this.requestId) {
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
		
		// Cancels and forgets the request before parsing; the buffer is already in the local
		// variable.
		cancelRequest();
		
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
		// getTimestamp supplies the status code: 0 parses, 2 marks the session invalid, and others
		// are reported unchanged.
		int errCode = httpResponse.getTimestamp();
		switch (errCode) {
		case 0:
			LogDebug.debug(tag, "success request data!", context);
			parsePlatformList(errCode);
			break;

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
	
	private void parsePlatformList(int code){
		// The Vector is created before the null check, so the listener gets a non-null list that
		// is empty when ThirdPlatformList is absent.
		JSONArray array = response.getArrayField("ThirdPlatformList");
		Vector<NdThirdPartyPlatform> vecThirdPartyPlatform = new Vector<NdThirdPartyPlatform>();
		if (array != null) {
			// The try wraps the whole loop, so a malformed entry ends parsing: earlier entries are
			// kept and later ones dropped. A bad third entry out of five yields two platforms.
			try {
				int listSize = array.length();
				for (int i = 0; i < listSize; i++) {
					JSONObject info = null;
					info = array.getJSONObject(i);
					// PlatformType, PlatformName and CheckSum feed the first three constructor
					// arguments in that order; ClientLogin defaults to 1 when absent.
					String thirdPartyPlatformName = info.getString("PlatformType");
					String explainString = info.getString("PlatformName");
					String iconUrl = info.getString("CheckSum");
					NdThirdPartyPlatform platform = new NdThirdPartyPlatform(thirdPartyPlatformName, explainString, iconUrl, info.optInt("ClientLogin", 1));
					vecThirdPartyPlatform.add(platform);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Read after the list is built, so hasAttention is updated even when the list is empty or
		// parsing stopped early.
		String strAttention = response.getStringField("HasAttention");
		// A null or blank HasAttention counts as "0", which clears hasAttention. Any non-zero
		// integer sets it; for example "2" gives true.
		ConstantParam.hasAttention = Integer.parseInt((strAttention != null && !strAttention.trim().equals("".trim())) ? strAttention : "0") != 0;
		 
		// Reported with the incoming code, which is 0 on this path.
		notifyResult(response, code, vecThirdPartyPlatform);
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
		this.pendingRequests.put(requestId, responseBuffer);
		return requestId;
	}
	
	/**
	 * 请求参数
	 */
	private byte[] buildRequestData() {
		HttpRequest request = new HttpRequest((byte) 0, this.requestCode, context);
		return request.buildPacket(this.buildRequestParams());
	}
	
	/**
	 * 组装请求参数
	 */
	private HashMap<String, String> buildRequestParams() {
		LogDebug.debug("TAG", "Set request parameters!", context);
		// No parameters are added, so the packet carries an empty map.
		HashMap<String, String> params = new HashMap<String, String>();
		return params;

	}

}
