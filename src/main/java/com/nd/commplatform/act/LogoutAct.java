/*
 * Sends an empty logout packet and reports the server's status to the listener. requestLogout
 * stores the context and listener, registers callbacks and sends the packet; the callbacks act
 * only on the id held in requestId. handleResponse reports -3 for an empty or unverified reply and
 * otherwise the status read from the packet, and a status of 2 also marks the session invalid.
 * Nothing here clears ConstantParam or saved preferences on success.
 */
package com.nd.commplatform.act;

import android.content.Context;

import com.nd.net.request.RequestManager;
import com.nd.net.request.ResponseBuffer;
import com.nd.net.request.ResponseCallbacks;
import com.nd.net.request.OnExceptionListener;
import com.nd.net.request.OnFailureListener;
import com.nd.net.request.OnResponseListener;
import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.http.HttpRequest;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.LogDebug;

import java.util.HashMap;

public class LogoutAct extends BaseAct {

	/**
	 * Set once to 100 in the constructor. It is used both to pick the address and as the packet's
	 * command code, which keeps the two in step.
	 */
	private final short requestCode;

	HttpResponse response;
	private HashMap<Integer, ResponseBuffer> pendingRequests = new HashMap<Integer, ResponseBuffer>();
	private ResponseCallbacks request;
	int requestId;

	public LogoutAct() {
		super();
		requestCode = 100;
	}

	/**
	 * 注销登录状态
	 * 
	 * @param context
	 * @param listener
	 * @return
	 */
	public int requestLogout(Context context, NdCallbackListener listener) {
		this.context = context;
		this.listener = listener;

		this.registerCallbacks();
		LogDebug.debug(tag, "begin request data!", context);
		return sendRequest();
	}

	private void registerCallbacks() {
		request = new ResponseCallbacks();

		request.setOnResponseListener(new OnResponseListener() {
			@Override
			public void onResponse(int reqId, int reqOp) {
				// 判断是否是当前请求
				if (reqId == LogoutAct.this.requestId) {
					handleResponse(reqId);
				}
			}
		});

		request.setOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(int reqId, int reqOp) {
				// 判断是否是当前请求
				if (reqOp != 0 && reqId == LogoutAct.this.requestId) {
					LogoutAct.this.notifyResult(response, -2, null);
				}
			}
		});

		request.setOnExceptionListener(new OnExceptionListener() {
			@Override
			public void onException(int reqId, int reqExCode, Exception ex) {
				if (reqId == LogoutAct.this.requestId && reqExCode != 0) {
					LogoutAct.this.notifyResult(response, -2, null);
				}
			}
		});
	}

	/**
	 * 处理请求返回结果
	 * 
	 * @param reqId
	 */
	final void handleResponse(int reqId) {
		int error;
		// The buffer is read before cancelRequest removes it from the map.
		ResponseBuffer buffer = pendingRequests.get(reqId);
		this.cancelRequest();

		if (buffer.getData() == null || buffer.getData().length == 0) {
			this.notifyResult(response, -3, null);
			return;
		}

		response = new HttpResponse(buffer.getData());

		if (!response.isVerified()) {
			LogDebug.error(tag, "Invalid data!", context);
			this.notifyResult(response, -3, null);
			return;
		}

		// The getTimestamp value serves as the status code and is passed to the listener
		// unchanged.
		error = response.getTimestamp();

		switch (error) {
		case 0:
			LogDebug.debug(tag, "success request data!", context);
			break;

		case 2:
			LogDebug.error(tag, "this error code is " + error, context);
			ConstantParam.sessionValid = false;
			break;

		default:
			LogDebug.error(tag, "this error code is " + error, context);
			break;
		}

		this.notifyResult(response, error, null);
	}

	/**
	 * Errors from cancel are printed and swallowed. If cancel throws, the buffer stays in the map.
	 */
	private void cancelRequest() {
		try {
			RequestManager.getInstance().cancel(requestId, request);
			pendingRequests.remove(requestId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int sendRequest() {
		ResponseBuffer buffer = new ResponseBuffer();
		RequestManager manager = RequestManager.getInstance();
		AddressActUtil.getInstance();
		requestId = manager.send(
				AddressActUtil.getAddressName(requestCode,
						Constant.serviceUrl), this.buildRequestBody(), buffer,
				null, request, context);
		pendingRequests.put(requestId, buffer);
		return requestId;
	}

	/**
	 * Logout carries no parameters, so the body is an empty packet with type byte 0, where the
	 * requests that carry parameters use 2.
	 */
	private byte[] buildRequestBody() {
		return new HttpRequest((byte) 0, requestCode, context)
				.buildEmptyPacket();
	}

}
