/*
 * Submits a phone number as action 17 together with the device IMSI, with the number encrypted
 * under a key decoded from ConstantParam.serverTime. Callbacks are matched to the latest
 * requestId, and result codes go to the listener with a null payload. Result 1002 triggers one
 * resend: the reply's PubKey field is saved through Util.savePublicKey and sendRequest runs again,
 * which replaces requestId. A second 1002 on the same instance is passed to the listener. Unlike
 * SetPhoneNumAct, result 2 leaves ConstantParam.sessionValid untouched.
 */
package com.nd.commplatform.act;

import lib.codec.crypto.util.KeyCipher;
import lib.codec.crypto.util.TextCodec;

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
import com.nd.commplatform.util.ManageEmulatorIMEI;
import com.nd.commplatform.util.Util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class SetPhoneNumActNoLogin extends BaseAct {
	private HashMap<Integer, ResponseBuffer> pendingRequests = new HashMap<Integer, ResponseBuffer>();
	private ResponseCallbacks requestHandler;

	int requestId;
	HttpResponse response;
	
	private String phoneNum;
	/**
	 * Allows one key-refresh resend per instance; it is set false after the first 1002 and never
	 * reset, not even by a new startRequest.
	 */
	private boolean canRetryKey = true;

	/**
	 * Returns nothing; the request id stays in requestId for the callbacks to compare against.
	 */
	public void startRequest(String phoneNum, Context context, NdCallbackListener call) {
		this.context = context;
		this.listener = call;

		this.phoneNum = phoneNum;
		
		initListeners();
		LogDebug.debug(tag, "begin request data!", context);
		sendRequest();
	}
	
	private void initListeners() {
		requestHandler = new ResponseCallbacks();
		requestHandler.setOnResponseListener(new OnResponseListener(){
			@Override
			public void onResponse(int requestId, int uid) {
				if(requestId == SetPhoneNumActNoLogin.this.requestId) {
					handleResponse(requestId);
				} 
			}
		});
		requestHandler.setOnFailureListener(new OnFailureListener(){
			@Override
			public void onFailure(int requestId, int uid) {
				// Reported as -2 only when uid is nonzero and the id matches the latest request.
				if(uid != 0 && requestId == SetPhoneNumActNoLogin.this.requestId) {
					notifyResult(response, -2, null);
				}	
			}
		});
		requestHandler.setOnExceptionListener(new OnExceptionListener(){
			@Override
			public void onException(int requestId, int uid, Exception ex) {
				if(requestId == SetPhoneNumActNoLogin.this.requestId && uid != 0) {
					notifyResult(response, -2, null);
				} 
				
			}
		});
	}
	
	final void handleResponse(int requestId) {
		// Read before removeRequest, which deletes the map entry.
		ResponseBuffer buf = pendingRequests.get(requestId);
		removeRequest();

		if(buf.getData() == null || buf.getData().length == 0) {
			notifyResult(response, -3, null);
			return;
		}

		response = new HttpResponse(buf.getData());
		if(!response.isVerified()) {
			LogDebug.error(tag, "Invalid data!", context);
			notifyResult(response, -3, null);
			return;
		}
	
		// Every code except 1002 is forwarded with a null payload; 17001 and 17002 are the only
		// ones forwarded without logging.
		int err = response.getTimestamp();
		switch(err) {
		case 0: 
			LogDebug.debug(tag, "success request data!", context);
			notifyResult(response, err, null);
			break;
		case 2:
			LogDebug.error(tag, "this error code is "+err, context);
			notifyResult(response, err, null);
			break;
		case 1002:
			// retry once with the public key sent by the server
			if(canRetryKey) {
				// refreshPublicKey has already sent the new request, so the listener is not called
				// for this reply and hears only the outcome of the resend.
				refreshPublicKey();
				canRetryKey = false;
			} else {
				notifyResult(response, err, null);
			}
			break;
		case 17001:
			notifyResult(response, err, null);
			break;
		case 17002:
			notifyResult(response, err, null);
			break;
		default:
			LogDebug.error(tag, "this error code is "+err, context);
			notifyResult(response, err, null);
			break;
		}
	}
	
	/**
	 * PubKey is taken from the current response and saved before sendRequest runs, so the resend
	 * is built after the save; sendRequest also replaces requestId.
	 */
	private void refreshPublicKey() {
		LogDebug.error("Login", "Public key is invalid!", context);
		String pwd = response.getStringField("PubKey");
		Util.savePublicKey(context, pwd);
		sendRequest();
	}
	
	private void removeRequest() {
		// If cancel throws, the map removal is skipped and the exception is only printed.
		try {
			RequestManager.getInstance()
				.cancel(requestId, requestHandler);
			pendingRequests.remove(requestId);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private int sendRequest() {
		ResponseBuffer buf = new ResponseBuffer();
		RequestManager instance = RequestManager.getInstance();
		String url= AddressActUtil.getInstance().getAddressName((short) 17 ,Constant.serviceUrl);
		// The new id replaces requestId, so callbacks for the earlier request no longer match.
		requestId = instance.send(url, buildRequestBody(), buf, null, requestHandler, context);
		
		pendingRequests.put(requestId, buf);
		return requestId;
	}
	
	private byte[] buildRequestBody() {
		HttpRequest request = new HttpRequest((byte) 0, (short) 17, context);
		return request.buildPacket(buildParams());
	}
	
	private HashMap<String, String> buildParams() {
		LogDebug.debug("tag", "Set request parameters!", context);
		HashParam<String, String> params = new HashParam<String, String>();
		// Two parameters are sent: the IMSI from ManageEmulatorIMEI and the encrypted phone
		// number.
		params.putOrEmpty("IMSI", ManageEmulatorIMEI.getImsi(context))
			.putOrEmpty("PhoneNum", encryptPhoneNum())
			;
		return params;
	}
	
	private String encryptPhoneNum() {
		// The cipher key is ConstantParam.serverTime decoded by TextCodec, and the ciphertext is
		// TextCodec-encoded back to text.
		byte[] bts = TextCodec.decode(ConstantParam.serverTime);
		KeyCipher cipher = new KeyCipher(bts);
			// Exceptions from encrypt or encode are printed and swallowed, so the method then
			// returns null, and PhoneNum reaches putOrEmpty as null.
			try {
				return TextCodec.encode(cipher.encrypt(phoneNum));
			} catch (InvalidKeyException e) {
				e.printStackTrace();
			} catch (NoSuchPaddingException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (BadPaddingException e) {
				e.printStackTrace();
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
	}
}
