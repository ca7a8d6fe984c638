/*
 * Sends a purchase request for one order and reports its result code and new balance to the
 * listener. requestPay stores the order fields, registers callbacks and posts a packet with
 * command 104 to the pay address; only replies for the current requestId are handled. Each outcome
 * is recorded under the order serial in ConstantParam.extraParams through saveErrorCode before the
 * listener is told. The codes are -2 for transport failures, -3 for empty, unverified or code-less
 * replies, and otherwise the ResultCode. A Balance field in the reply also updates the global
 * default balance.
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
import com.nd.commplatform.util.ErrorCodeChange;
import com.nd.commplatform.util.HashParam;
import com.nd.commplatform.util.LogDebug;

import java.util.HashMap;

public class PayAct extends BaseAct {
	/**
	 * This is the key under which saveErrorCode records each result, so a repeated serial
	 * overwrites the earlier entry.
	 */
	private String orderSerial;
	private String productId;
	private String productName;
	private String productPrice;
	private String originalPrice;
	private String productCount;
	private String payDescription;

	HttpResponse response;
	private HashMap<Integer, ResponseBuffer> pendingRequests = new HashMap<Integer, ResponseBuffer>();
	private ResponseCallbacks request;
	int requestId;

	/**
	 * 购买道具首先需要请求数据
	 * 
	 * @param orderSerial
	 * @param productId
	 * @param productName
	 * @param productPrice
	 * @param originalPrice
	 * @param productCount
	 * @param payDescription
	 * @param context
	 * @param listener
	 * @return
	 */
	public int requestPay(String orderSerial, String productId,
			String productName, String productPrice, String originalPrice,
			String productCount, String payDescription, Context context,
			NdCallbackListener listener) {
		this.orderSerial = orderSerial;
		this.productId = productId;
		this.productName = productName;
		this.productPrice = productPrice;
		this.originalPrice = originalPrice;
		this.productCount = productCount;
		this.payDescription = payDescription;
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
				if (reqId == PayAct.this.requestId) {
					handleResponse(reqId);
				}
			}
		});

		request.setOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(int reqId, int reqOp) {
				// 判断是否是当前请求
				if (reqOp != 0 && reqId == PayAct.this.requestId) {
					PayAct.this.saveErrorCode(-2);
					PayAct.this.notifyResult(response, -2, null);
				}
			}
		});

		request.setOnExceptionListener(new OnExceptionListener() {
			@Override
			public void onException(int reqId, int reqExCode, Exception ex) {
				if (reqId == PayAct.this.requestId && reqExCode != 0) {
					PayAct.this.saveErrorCode(-2);
					PayAct.this.notifyResult(response, -2, null);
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
			this.saveErrorCode(-3);
			this.notifyResult(response, -3, null);
			return;
		}

		response = new HttpResponse(buffer.getData());

		if (!response.isVerified()) {
			LogDebug.error(tag, "Invalid data!", context);
			this.saveErrorCode(-3);
			this.notifyResult(response, -3, null);
			return;
		}

		String resultCode = response.getStringField("ResultCode");
		// A missing or blank ResultCode is reported as invalid data.
		if (resultCode == null || resultCode.trim().equals("".trim())) {
			this.saveErrorCode(-3);
			this.notifyResult(response, -3, null);
			return;
		}

		// Unlike LoginAct and LogoutAct, this act takes the status from the ResultCode field, not
		// from getTimestamp.
		error = Integer.valueOf(resultCode);

		switch (error) {
		case 0:
			LogDebug.debug(tag, "success request data!", context);
			break;

		case 2:
			LogDebug.error(tag, "this error code is " + error, context);
			// Status 2 marks the session invalid, and the code is still recorded and reported like
			// any other.
			ConstantParam.sessionValid = false;
			break;

		default:
			LogDebug.error(tag, "this error code is " + error, context);
			break;
		}

		saveErrorCode(error);

		// 刷新余额
		String newBalance = response.getStringField("Balance");
		// defaultBalance keeps the raw text. If it does not parse as a double, the result object
		// is null.
		if (newBalance != null) {
			// For example, Balance "12.50" stores the text "12.50" here and passes 12.5 as the
			// result object.
			ConstantParam.defaultBalance = newBalance;
			Double savedBalance = null;
			try {
				savedBalance = Double.parseDouble(newBalance);
			} catch (Exception e) { }
			this.notifyResult(response, error, savedBalance);
		} else {
			this.notifyResult(response, error, null);
		}
	}
	
	/**
	 * Creates extraParams on first use, then maps the order serial to the code converted by
	 * ErrorCodeChange, stored as text. A null orderSerial becomes the HashMap's null key.
	 */
	final void saveErrorCode(int errCode) {
		if (ConstantParam.extraParams == null) {
			ConstantParam.extraParams = new HashMap<String, String>();
		}
		ConstantParam.extraParams.put(orderSerial, String.valueOf(ErrorCodeChange.convert(errCode)));		
	}

	/**
	 * Exceptions from cancel are printed and swallowed, so handling continues.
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
		// This request goes to commonPayUrl instead of serviceUrl. Address code 104 matches the
		// command code in buildRequestBody.
		requestId = manager.send(
				AddressActUtil.getAddressName(
						104,
						Constant.commonPayUrl), this.buildRequestBody(),
				buffer, null, request, context);
		pendingRequests.put(requestId, buffer);
		return requestId;
	}

	private byte[] buildRequestBody() {
		return new HttpRequest((byte) 2,
				(short) 104, context)
				.buildPacket(this.buildPayParams());
	}

	/**
	 * Each of the seven stored order fields goes through putOrEmpty under its own key.
	 */
	private HashMap<String, String> buildPayParams() {
		LogDebug.debug("TAG", "Set request parameters!", context);
		HashParam params = new HashParam();
		params.putOrEmpty("CooOrderSerial", orderSerial);
		params.putOrEmpty("ProductId", productId);
		params.putOrEmpty("ProductName", productName);
		params.putOrEmpty("ProductPrice", productPrice);
		params.putOrEmpty("ProductOrginalPrice", originalPrice);
		params.putOrEmpty("ProductCount", productCount);
		params.putOrEmpty("PayDescription", payDescription);
		return params;
	}

}
