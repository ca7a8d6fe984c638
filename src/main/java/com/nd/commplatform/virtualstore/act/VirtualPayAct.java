/*
 * Pays for count of a product from the user's balance through store command 622 (ProductId, Count,
 * PayInfo), and reports an NdVirtualPayResult carrying the product id that was asked for.
 * requestPay remembers the product id, sets up listeners that act only on its own request id, and
 * sends the packet. onRequestComplete checks the reply, then the status code, then reads
 * ResultCode and Message.
 */
package com.nd.commplatform.virtualstore.act;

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
import com.nd.commplatform.entry.NdVirtualPayResult;
import com.nd.commplatform.http.HttpRequest;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.HashParam;

/**
 * Pays for count of a product with the user's balance; it is paid only when the store server says
 * so (ResultCode 0).
 */
public class VirtualPayAct extends BaseAct<NdVirtualPayResult> {
	private final short commandCode = 622;
	private ResponseBuffer buffer;
	private ResponseCallbacks callbacks;
	int requestId;
	HttpResponse response;

	/**
	 * Kept from requestPay so the result can name the product; the reply itself is not read for
	 * it.
	 */
	private String productId;

	public int requestPay(String productId, int count, String payInfo, Context context, NdCallbackListener<NdVirtualPayResult> listener) {
		this.context = context;
		this.listener = listener;
		HashParam<String, String> params = new HashParam<String, String>();
		this.productId = productId;
		params.putOrEmpty("ProductId", productId).putOrEmpty("Count", String.valueOf(count)).putOrEmpty("PayInfo", payInfo);
		callbacks = new ResponseCallbacks();
		callbacks.setOnResponseListener(new OnResponseListener() {
			@Override
			public void onResponse(int id, int length) {
				if (id == requestId) {
					onRequestComplete();
				}
			}
		});
		callbacks.setOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(int id, int status) {
				// A failure status or a send error ends the request and gives the listener -2 and
				// no result.
				if (id == requestId && status != 0) {
					cancelRequest();
					notifyResult(response, -2, null);
				}
			}
		});
		callbacks.setOnExceptionListener(new OnExceptionListener() {
			@Override
			public void onException(int id, int code, Exception e) {
				if (id == requestId && code != 0) {
					cancelRequest();
					notifyResult(response, -2, null);
				}
			}
		});
		buffer = new ResponseBuffer();
		requestId = RequestManager.getInstance().send(
				AddressActUtil.getAddressName(commandCode, Constant.gpUrl),
				new HttpRequest((byte) 0, commandCode, context).buildPacket(params), buffer, null, callbacks, context);
		return requestId;
	}

	final void onRequestComplete() {
		// Cancelling before reading the reply stops RequestManager from posting anything more for
		// this id.
		cancelRequest();
		if (buffer.getData() == null || buffer.getData().length == 0) {
			notifyResult(response, -3, null);
			return;
		}
		response = new HttpResponse(buffer.getData());
		// An empty buffer and a reply that does not verify both give -3 and no result.
		if (!response.isVerified()) {
			notifyResult(response, -3, null);
			return;
		}
		int code = response.getTimestamp();
		// Code 2 also clears ConstantParam.sessionValid; any nonzero code is passed on with no
		// result.
		if (code == 2) {
			ConstantParam.sessionValid = false;
		}
		if (code != 0) {
			notifyResult(response, code, null);
			return;
		}
		NdVirtualPayResult result = new NdVirtualPayResult();
		result.setProductId(productId);
		result.setResultCode(intField(response, "ResultCode"));
		result.setMessage(response.getStringField("Message"));
		// Success means ResultCode 0 only. A reply with no ResultCode reads as 0 and so counts as
		// paid, while a value that won't parse reads as -1 and counts as failed.
		result.setSuccess(result.getResultCode() == 0);
		notifyResult(response, 0, result);
	}

	private void cancelRequest() {
		RequestManager.getInstance().cancel(requestId, callbacks);
	}

	private static int intField(HttpResponse response, String name) {
		String value = response.getStringField(name);
		try {
			return value == null ? 0 : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
