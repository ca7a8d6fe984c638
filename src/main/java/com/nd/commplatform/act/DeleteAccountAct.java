/*
 * Asks the server (command 18) to delete an account by user name and, on success, updates the
 * local AccountPool to match. requestDeleteAccount stores the name, builds a fresh callback set
 * and sends the packet, returning the request id kept in requestId. Callbacks for other
 * transaction ids are ignored. Network failures and exceptions with a nonzero code report -2, and
 * empty or unverified replies report -3. Every verified reply reports the server's code together
 * with the user name.
 */
package com.nd.commplatform.act;

import android.content.Context;
import android.text.TextUtils;

import com.nd.net.request.OnExceptionListener;
import com.nd.net.request.OnFailureListener;
import com.nd.net.request.OnResponseListener;
import com.nd.net.request.RequestManager;
import com.nd.net.request.ResponseBuffer;
import com.nd.net.request.ResponseCallbacks;
import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.account.AccountPool;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.http.HttpRequest;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.LogDebug;

import java.util.HashMap;

public class DeleteAccountAct extends BaseAct {
	private String userName;
	/**
	 * Command id used both to resolve the service address and in the request packet header.
	 */
	private short cmdId = 18;
	int requestId;
	HttpResponse response;
	private ResponseCallbacks requestListener;
	private HashMap<Integer, ResponseBuffer> pendingRequests = new HashMap<Integer, ResponseBuffer>();

	
	public int requestDeleteAccount(String username, Context context, NdCallbackListener listener) {
		this.userName = username;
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
					DeleteAccountAct.this.onResponse(transactionId);
			}
		});

		this.requestListener.setOnFailureListener(new OnFailureListener() {

			@Override
			public void onFailure(int transactionId, int e) {
				// Error code 0 and callbacks from earlier requests are ignored.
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
		ResponseBuffer buffer = this.pendingRequests
				.get(transactionId);
		removeRequest();
		if ((buffer.getData() != null) && (buffer.getData().length != 0)) {
			this.response = new HttpResponse(buffer.getData());
			if (!this.response.isVerified()) {
				LogDebug.error(this.tag, "Invalid data!",this.context);
				notifyResult(response, -3, null);
				return;
			}
			int result = response.getTimestamp();
			switch (result) {
			case 0:
				// An empty or null user name clears every stored account; otherwise only the named
				// account is removed.
				if (TextUtils.isEmpty(userName)) {
					AccountPool.clearAccounts(context);
				} else {
				AccountPool.removeAccount(context, userName, true);
				}
				LogDebug.debug(this.tag, "success request data!",this.context);
				break;
			case 2:
				LogDebug.error(this.tag, "this error code is "
						+ result,this.context);
				// Result code 2 marks the shared session invalid; like any other verified code it
				// still reaches notifyResult below.
				ConstantParam.sessionValid = false;
				break;
				default:
					LogDebug.error(this.tag,"this error code is "+result,this.context);
					break;
			}
			// The user name goes back as the result data, whatever the code.
			notifyResult(response, result, userName);
		} else {
			notifyResult(response, -3, null);
		}
	}
	
	private void removeRequest() {
		try {
			// Exceptions from cancelling are printed and swallowed.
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
		byte[] requestBody = new HttpRequest((byte) 0,cmdId, this.context).buildPacket(buildParams());
		return requestBody;
	}
	
	private HashMap<String, String> buildParams() {
		LogDebug.debug("TAG", "Set request parameters!",this.context);
		HashMap<String, String> params = new HashMap<String, String>();
		// Put without putOrEmpty, so a null user name is stored as null in the map.
		params.put("UserName", userName);
		return params;
	}
}
