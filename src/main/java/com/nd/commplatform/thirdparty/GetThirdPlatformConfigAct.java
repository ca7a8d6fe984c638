/*
 * Fetches the login configuration for one third-party platform type with the 0x20 request and
 * reports it as an NdThirdPlatformConfig. startRequest stores the platform type, context and
 * listener, builds listenerSet, then sendRequest packs ThirdplatformType and OAuthVersion into the
 * packet and keeps the buffer under the returned id. Callbacks act only on the current requestId.
 * onResponse cancels the request, reports -3 for empty or unverified data, and branches on the
 * status code. On 0, parseConfig reads three URLs from the JSON body and reports them with code 0.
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
import com.nd.commplatform.entry.NdThirdPlatformConfig;
import com.nd.commplatform.http.HttpRequest;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.HashParam;
import com.nd.commplatform.util.LogDebug;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取第三方平台参数信息
 * 
 * 
 */
public class GetThirdPlatformConfigAct extends BaseAct<NdThirdPlatformConfig> {
	
	/**
	 * Last parsed reply; error reports made before onResponse sets it may carry null or an earlier
	 * reply.
	 */
	HttpResponse response;

	/**
	 * Set by startRequest before sendRequest, since buildRequestParams reads it while the packet
	 * is built.
	 */
	private String platformType;

	// 调用公共请求
	/**
	 * 请求功能码
	 */
	private short requestCode = 0x20;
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
	 * Order matters: platformType, context and listener must be stored before sendRequest builds
	 * the packet and the callbacks fire.
	 */
	public int startRequest(String platformType, Context context, NdCallbackListener<NdThirdPlatformConfig> gettingCallback) {
		this.platformType = platformType;
		this.context = context;
		this.listener = gettingCallback;
		initCallbacks();

		LogDebug.debug(tag, "begin request data!", context);

		return sendRequest();
	}

	/**
	 * Each listener returns early unless its id equals requestId, so only the latest send is
	 * handled.
	 */
	private void initCallbacks() {
		listenerSet = new ResponseCallbacks();
		listenerSet.setOnResponseListener(new OnResponseListener() {
			@Override
			public void onResponse(int requestId, int errCode) {

				if (requestId != GetThirdPlatformConfigAct.this.requestId) {

					return;

				}
				
				GetThirdPlatformConfigAct.this.onResponse(requestId);
			}
		});

		listenerSet.setOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(int requestId, int errCode) {
				// A zero code on failure is ignored and nothing is reported.
				if (errCode == 0) {
					return;
				}
				if (requestId != GetThirdPlatformConfigAct.this.requestId) {
					return;
				}
				
				notifyResult(response, -2, null);
			}
		});

		listenerSet.setOnExceptionListener(new OnExceptionListener() {
			@Override
			public void onException(int requestId, int errCode, Exception e) {
				if (requestId != GetThirdPlatformConfigAct.this.requestId) {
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
		ResponseBuffer responseBuffer = pendingRequests.get(requestId);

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

		// getTimestamp supplies the status code: 0 parses the config, 2 ends the session, and
		// others are reported unchanged.
		int errCode = httpResponse.getTimestamp();
		switch (errCode) {
		case 0:
			LogDebug.debug(tag, "success request data!", context);
			
			parseConfig();
			break;

		// Status 2 marks the session invalid and clears userSid before reporting.
		case 2:
			LogDebug.error(tag, "this error code is " + errCode, context);
			ConstantParam.sessionValid = false;
			ConstantParam.userSid = null;
			notifyResult(response, errCode, null);
			break;
		default:
			LogDebug.error(tag, "this error code is " + errCode, context);
			
			notifyResult(response, errCode, null);
			break;
		}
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
						.buildRequestData(), responseBuffer, null,
				this.listenerSet, context);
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
		HashParam params = new HashParam();

		// platformType is the value stored by startRequest; HashParam is returned as the HashMap
		// that buildPacket takes.
		params.putOrEmpty("ThirdplatformType", platformType);
		params.putOrEmpty("OAuthVersion", "2"); //OAuth版本固定填写为2
		
		return params;

	}
	
	/**
	 * Reads three keys with optString defaults: a missing loginUrl or BackupUrl becomes an empty
	 * string, and a missing CallBackUrl becomes the fixed fallback given here. The listener always
	 * receives code 0 with the built config.
	 */
	private int parseConfig(){
		JSONObject json = response.parseJson();
		String webLoginUrl = json.optString("loginUrl", "");
		String bakWebLoginUrl = json.optString("BackupUrl", "");
		String callBackUrl = json.optString("CallBackUrl", "http://callback.example");
		NdThirdPlatformConfig ndThirdPlatformConfig = new NdThirdPlatformConfig(webLoginUrl, bakWebLoginUrl, callBackUrl);
		notifyResult(response, 0, ndThirdPlatformConfig);
		return 0;
	}

}
