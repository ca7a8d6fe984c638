/*
 * Downloads an icon image (command 52) and returns it as an NdIcon to the inherited listener.
 * requestIcon stores the icon id, both types and the caller's checksum, builds a fresh callback
 * set and sends the request. The returned id is kept in requestId and its buffer in
 * pendingRequests. On a verified reply, parseIcon builds an icon from the request's photo type and
 * id. Only a success code with a usable checksum fills in the path and, when image text is
 * present, a decoded bitmap. Failures report -2 and empty or unverified replies report -3, both
 * with null data.
 */
package com.nd.commplatform.act;

import android.content.Context;
import android.graphics.Bitmap;

import com.nd.net.request.OnExceptionListener;
import com.nd.net.request.OnFailureListener;
import com.nd.net.request.OnResponseListener;
import com.nd.net.request.RequestManager;
import com.nd.net.request.ResponseBuffer;
import com.nd.net.request.ResponseCallbacks;
import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.entry.NdIcon;
import com.nd.commplatform.http.HttpRequest;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.HashParam;
import com.nd.commplatform.util.LogDebug;
import com.nd.commplatform.util.Util;

import java.util.HashMap;

public class DownIconAct extends BaseAct {
	int requestId;
	HttpResponse response;
	private ResponseCallbacks requestListener;
	private HashMap<Integer, ResponseBuffer> pendingRequests = new HashMap<Integer, ResponseBuffer>();
	/**
	 * Command id for both the address lookup and the packet header.
	 */
	private final short cmdId = 52;
	
	private int iconType;
	private int photoType;
	private String iconId;
	private String checkSum;
	
	public int requestIcon(int iconType, String iconId, String checkSum, int photoType, Context context,NdCallbackListener<NdIcon> listener) {
		this.iconId = iconId;
		this.iconType = iconType;
		this.checkSum = checkSum;
		this.photoType = photoType;
		
		this.context = context;
		this.listener = listener;

		registerListeners();
		LogDebug.debug(this.tag, "begin request data!",context);
		return sendRequest();
	}
	
	private void registerListeners() {
		this.requestListener = new ResponseCallbacks();

		this.requestListener.setOnResponseListener(new OnResponseListener() {

			@Override
			public void onResponse(int transactionId, int statusCode) {
				if (transactionId == requestId)
					DownIconAct.this.onResponse(transactionId);
			}
		});

		this.requestListener.setOnFailureListener(new OnFailureListener() {

			@Override
			public void onFailure(int transactionId, int e) {
				// Ignores error code 0 and callbacks whose id is not the current request.
				if ((e == 0) || (transactionId != requestId)) {
					return;
				}
				notifyResult(response, -2, null);
			}
		});

		this.requestListener.setOnExceptionListener(new OnExceptionListener() {

			@Override
			public void onException(int transactionId, int e, Exception ex) {
				if ((transactionId != requestId) || (e == 0)) {
					return;
				}
				notifyResult(response, -2, null);
			}
		});
	}
	
	final void onResponse(int transactionId) {
		ResponseBuffer buffer = this.pendingRequests.get(transactionId);
		removeRequest();
		if ((buffer.getData() != null) && (buffer.getData().length != 0)) {
			this.response = new HttpResponse(buffer.getData());
			if (!this.response.isVerified()) {
				LogDebug.error(this.tag, "Invalid data!",this.context);
				notifyResult(response, -3, null);
				return;
			}
			// Code 2 also marks the session invalid; every verified code, success or not,
			// continues to parseIcon.
			int result = response.getTimestamp();
			switch (result) {
			case 0:
				LogDebug.debug(this.tag, "success request data!",this.context);
				break;
			case 2:
				LogDebug.error(this.tag, "this error code is "+result,this.context);
				ConstantParam.sessionValid = false;
				break;
			default:
				LogDebug.error(this.tag,"this error code is "+result,this.context);
				break;
			}
			parseIcon(result);
		} else {
			notifyResult(response, -3, null);
		}
	}
	

	
	private void parseIcon(int result) {
		NdIcon icon = new NdIcon();
		// These fields come from the request, so even an error reply yields an icon with the photo
		// type as style, the id as URL and enabled set to false.
		icon.setStyle(photoType);
		icon.setEnabled(false);
		icon.setUrl(iconId);
		if (result == 0) {
			String iconStr = this.response.getStringField("IconData");
			String cksum = this.response.getStringField("CheckSum");
			// A null checksum, or one equal to the literal compared here, leaves the icon without
			// path or bitmap.
			if ((cksum != null) &&(!cksum.equals("ffffffffffffffffffffffffffffffff"))){
				icon.setPath(cksum);
				if ((iconStr != null) && (!iconStr.trim().equals(
						"".trim()))) {
					// The IconData text is turned into bytes by TextCodec.decode and then into a
					// Bitmap by Util.decodeBitmap.
					Bitmap bitmap = Util.decodeBitmap(lib.codec.crypto.util.TextCodec
							.decode(iconStr));
					icon.setBitmap(bitmap);
				}
			}
		}
		notifyResult(response, result, icon);
	}

	private void removeRequest() {
		try {
			// Cancel errors are printed and swallowed so parsing still runs.
			RequestManager.getInstance().cancel(this.requestId, this.requestListener);
			this.pendingRequests.remove(Integer.valueOf(this.requestId));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int sendRequest() {
		ResponseBuffer responseBuffer = new ResponseBuffer();
		RequestManager manager = RequestManager.getInstance();
		this.requestId = manager.send(AddressActUtil.getInstance().getAddressName(cmdId,Constant.serviceUrl),buildRequestBody(),responseBuffer, null, this.requestListener,this.context);
		this.pendingRequests.put(Integer.valueOf(this.requestId),responseBuffer);
		return this.requestId;
	}
	
	private byte[] buildRequestBody() {
		byte[] requestBody = new HttpRequest(
				(byte) 0,
				cmdId, this.context)
				.buildPacket(buildParams());
		return requestBody;
	}
	
	private HashMap<String, String> buildParams() {
		LogDebug.debug("TAG", "Set request parameters!",this.context);
		HashParam params = new HashParam<String, String>();
		params.putOrEmpty("Id", iconId);
		params.putOrEmpty("IconType", String.valueOf(iconType));
		params.putOrEmpty("PhotoType", String.valueOf(photoType));
		// The caller's checksum is sent along with the id and both types, all added through
		// putOrEmpty.
		params.putOrEmpty("CheckSum", checkSum);

		return params;
	}
}
