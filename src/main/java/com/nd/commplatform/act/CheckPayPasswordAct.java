/*
 * Sends a pay password to the server and records the NeedCheckPayPassword field of the reply.
 * checkPayPassword stores the password, registers callbacks and sends a command-101 packet to the
 * pay address, returning the request id. The listeners act only on events carrying that id, and
 * failures or exceptions with a non-zero error report -2. handleResponse checks and verifies the
 * reply, stores the field on status 0 and marks the session invalid on status 2. Each verified
 * reply's status is then passed to notifyResult.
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

import java.util.HashMap;

public class CheckPayPasswordAct extends BaseAct {

	HttpResponse response;
	/**
	 * Set by sendRequest and compared against the id on every callback.
	 */
	int requestId;
	private ResponseCallbacks callbacks;
	private HashMap<Integer, ResponseBuffer> buffers = new HashMap<Integer, ResponseBuffer>();
	
	private String payPassword;
	
	/**
	 * The password is stored before sendRequest because buildParams reads it, and callbacks are
	 * registered first because send takes them.
	 */
	public int checkPayPassword(String payPassword, Context context, NdCallbackListener listener){
		this.payPassword = payPassword;
		this.context = context;
		this.listener = listener;
		registerCallbacks();
		LogDebug.debug(tag, "begin request data!", context);
		return sendRequest();
	}
	
	/**
	 * 注册callback
	 */
	private void registerCallbacks() {
		callbacks = new ResponseCallbacks();
		callbacks.setOnResponseListener(new OnResponseListener() {
			public void onResponse(int respId, int dataLen) {
				if (respId == requestId) {
					handleResponse(respId);
				}
			}
		});
		callbacks.setOnFailureListener(new OnFailureListener() {
			public void onFailure(int code, int error) {
				// Error 0 is dropped silently; any other error for this request reports -2.
				if (error == 0) {
					return;
				}
				if (code == requestId) {
					notifyResult(response, -2, null);
				}
			}
		});
		callbacks.setOnExceptionListener(new OnExceptionListener() {
			@Override
			public void onException(int code, int error, Exception ex) {
				if (code != requestId) {
					return;
				}
				if (error == 0) {
					return;
				}
				notifyResult(response, -2, null);
			}
		});

	}

	final void handleResponse(int code) {
		// The buffer is taken before removeRequest drops it from the map.
		ResponseBuffer buffer = buffers.get(code);
		removeRequest();
		// Missing or empty data reports -3, as does data that fails verification below.
		if (buffer.getData() == null
				|| buffer.getData().length == 0) {
			notifyResult(response, -3, null);
			return;
		}
		response = new HttpResponse(buffer.getData());
		if (!response.isVerified()) {
			LogDebug.error(tag, "Invalid data!", context);
			notifyResult(response, -3, null);
			return;
		}
		// The value from getTimestamp is the status code; unlike the auto-login act, no session
		// reset happens first.
		int result = response.getTimestamp();
		switch (result) {
		case 0:
			LogDebug.debug(tag, "success request data!", context);
			// Only status 0 updates ConstantParam.payStatus, and it stores the field's raw string.
			saveNeedCheck(); // 请求返回数据处理
			break;
		case 2: // session invalid
			LogDebug.error(tag, "this error code is " + result, context);
			// Status 2 marks the session invalid, and that status is still reported below.
			ConstantParam.sessionValid = false;
			break;
		default: // 其他错误
			LogDebug.error(tag, "this error code is " + result, context);
			break;
		}
		notifyResult(response, result, null);
	}
	
	private void saveNeedCheck(){
		ConstantParam.payStatus = response.getStringField("NeedCheckPayPassword");
	}

	/**
	 * 清除请求信息
	 */
	private void removeRequest() {
		try {
			// Cancels with the callbacks object used for sending; exceptions are printed and
			// ignored.
			RequestManager.getInstance().cancel(requestId, callbacks);
			buffers.remove(requestId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送请求数据
	 */
	private int sendRequest() {
		ResponseBuffer buffer = new ResponseBuffer();
		// Command 101 selects the address under Constant.commonPayUrl and is also the packet
		// command. The buffer is mapped to the returned id.
		requestId = RequestManager.getInstance().send(
				AddressActUtil.getInstance().getAddressName(101,
						Constant.commonPayUrl), buildRequestBody(), buffer,
				null, callbacks,context);
		buffers.put(Integer.valueOf(requestId), buffer);
		return requestId;
	}

	/**
	 * 构造发送数据包
	 */
	private byte[] buildRequestBody() {
		// Header byte 2, where the other acts here use 0.
		HttpRequest packetBuilder = new HttpRequest(
				(byte) 2, (short)101, context);
		return packetBuilder.buildPacket(buildParams());
	}

	/**
	 * 封装请求数据
	 */
	private HashMap<String, String> buildParams() {
		LogDebug.debug("TAG", "Set request parameters!", context);
		HashParam params = new HashParam();
		params.putOrEmpty("PayPassword", payPassword);
		return params;
	}
	
}
