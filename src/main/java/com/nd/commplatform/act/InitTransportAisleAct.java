/*
 * Runs the first handshake with the server, sending client, device and screen details plus values
 * encrypted with RSA, and stores the session data that comes back. startInit reads the IMEI,
 * reports 7 if it is missing, and otherwise registers callbacks and sends a request of type 1.
 * handleResponse turns empty or unverified replies into -3. Codes 0 and 1005 save the session
 * fields and report 0, and code 1002 stores the PubKey from the reply and sends the request again
 * once. Other codes are reported as they are, and code 2 also clears sessionValid.
 */
package com.nd.commplatform.act;

import lib.codec.crypto.util.KeyCipher;

import lib.codec.crypto.util.TextCodec;

import android.content.Context;
import android.util.Log;

import com.nd.net.request.OnExceptionListener;
import com.nd.net.request.OnFailureListener;
import com.nd.net.request.OnResponseListener;
import com.nd.net.request.OnStatusListener;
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

public class InitTransportAisleAct extends BaseAct {
	private HashMap<Integer, ResponseBuffer> pendingRequests = new HashMap<Integer, ResponseBuffer>();
	private ResponseCallbacks listeners;

	/**
	 * Allows a single public-key retry; it is cleared after the first 1002, so a second 1002 is
	 * passed to the caller.
	 */
	private boolean canRetryPublicKey = true;

	HttpResponse response;
	int requestId;
	private ManageEmulatorIMEI imeiManager;
	private String imei = null;

	public void startInit(Context ctx, NdCallbackListener callbackListener) {
		imeiManager = new ManageEmulatorIMEI();

		// A null IMEI stops the handshake with code 7 before any callbacks are registered.
		imei = imeiManager.getImei(ctx); // ctx是Android中的上下文接口Context类的对象
		this.context = ctx;
		this.listener = callbackListener;
		if (imei == null) {
			notifyResult(response, 7, null);
		} else {
			this.context = ctx;
			this.listener = callbackListener;

			registerListeners();

			LogDebug.debug(tag, "begin request data!", ctx);

			sendRequest();
		}
	}

	private void registerListeners() {
		listeners = new ResponseCallbacks();

		OnResponseListener resp = new OnResponseListener() {

			@Override
			public void onResponse(int reqId, int channel) {
				if (reqId == requestId)
					handleResponse(reqId);

			}
		};
		listeners.setOnResponseListener(resp);

		OnFailureListener failture = new OnFailureListener() {

			@Override
			public void onFailure(int reqId, int channel) {
				if (channel != 0 && reqId == requestId) {
					notifyResult(response, -2, null);
				}

			}

		};
		listeners.setOnFailureListener(failture);

		OnExceptionListener excep = new OnExceptionListener() {

			@Override
			public void onException(int reqId, int channel, Exception e) {
				if (reqId == requestId && channel != 0) {
					notifyResult(response, -2, null);
				}
			}

		};
		listeners.setOnExceptionListener(excep);

		OnStatusListener receive = new OnStatusListener() {

			@Override
			public void onStatus(int reqId, int dataLength) {

				// Only logs lengths outside 200 to 400 for the current request and never affects
				// the result; for example, 150 is logged and 300 is not.
				if (reqId == requestId && (dataLength < 200 || dataLength > 400))
					LogDebug.debug(tag, "data length is " + dataLength, context);
			}

		};
		listeners.setOnStatusListener(receive);
	}

	final void handleResponse(int reqId) {
		ResponseBuffer buf = pendingRequests.get(reqId);

		if (buf.getData() == null || buf.getData().length == 0) {
			notifyResult(response, -3, null);
			return;
		}

		response = new HttpResponse(buf.getData());
		if (!response.isVerified()) {
			LogDebug.error(tag, "Invalid data!", context);
			notifyResult(response, -3, null);
			return;
		}

		int ret = response.getTimestamp();
		Log.d("accountlist code is", String.valueOf(ret));
		switch (ret) {
		case 0 :
			LogDebug.debug(tag, "success request data!", context);

			saveSessionInfo();
			break;
		case 1002 : // 公钥错误
			if (canRetryPublicKey) {
				// updatePublicKey sends a new request, and sendRequest overwrites requestId, so
				// the callbacks then follow the retry and ignore the old id.
				updatePublicKey();
				canRetryPublicKey = false;
			} else {
				notifyResult(response, ret, null);
			}
			break;
		// Code 1005 is handled like success: the session fields are saved and 0, not 1005, is
		// reported.
		case 1005 :
			saveSessionInfo();
			break;
		default :
			LogDebug.error(tag, "this error code is " + ret, context);
			if (ret == 2) {
				ConstantParam.sessionValid = false;
			}

			notifyResult(response, ret, null);
			break;

		}
	}

	private void updatePublicKey() {
		LogDebug.error("Login", "Public key is invalid!", context);
		// The key comes from the failed reply itself, and the packet is rebuilt afterwards, so
		// encryptValue runs again using whatever Util.getPublicKey returns after the save.
		String pubKey = response.getStringField("PubKey");

		Util.savePublicKey(context, pubKey);
		sendRequest();
	}

	private void saveSessionInfo() {
		// Four reply fields are copied into shared ConstantParam fields under different names, and
		// then 0 is reported.
		ConstantParam.deviceId = response.getStringField("SessionId");
		ConstantParam.imsi = response.getStringField("ServerTime");
		ConstantParam.platformId = response.getStringField("ServicePhone");
		ConstantParam.channelId = response.getStringField("AppName");

		notifyResult(response, 0, null);
	}

	/**
	 * 
	 * 实际调用去发送需要的请求
	 * 
	 * @return
	 */
	private int sendRequest() {
		ResponseBuffer roBuf = new ResponseBuffer();
		// The URL and the packet both use request type 1.
		requestId = RequestManager.getInstance().send(
				AddressActUtil.getInstance().getAddressName((short) 1, Constant.serviceUrl), /* URL */
				buildRequestBody(), /* 请求包 */
				roBuf, /* 回复包 */
				null, /* 请求事件通知类 */
				listeners, /* 请求事件回调类 */
				context /* activity */);
		pendingRequests.put(requestId, roBuf);

		return requestId;
	}

	/**
	 * 
	 * 构造请求需要的包
	 * 
	 * @return 请求包的字节数组
	 */
	private byte[] buildRequestBody() {
		HttpRequest request = new HttpRequest((byte) 0, (short) 1, context);
		HashMap<String, String> params = buildRequestParams();
		byte[] result = request.buildPacket(params);
		return result;
	}

	/**
	 * 
	 * 设置请求需要的参数数据
	 * 
	 * @return 包含请求包需要的参数数据
	 */
	private HashMap<String, String> buildRequestParams() {
		LogDebug.debug("TAG", "Set request parameters!", context);
		HashParam param = new HashParam();
		param.putOrEmpty(Util.decode("AF8A9DB49A86"), Util.getClientInfo(context));
		// Some values are encrypted with encryptValue, which gives null for null or blank input or
		// after a caught error, and that null is what putOrEmpty receives.
		param.putOrEmpty(Util.decode("AC969891"), encryptValue(Util.getPublicKey()));
		param.putOrEmpty(Util.decode("B6B2ACB6"), ManageEmulatorIMEI.getImsi(context));
		param.putOrEmpty(Util.decode("B6B2BAB6"), imei);
		param.putOrEmpty(Util.decode("AF939E8B99908D92"), "8");
		param.putOrEmpty(Util.decode("AC9C8D9A9A91A8969B8B97"),
				String.valueOf(Util.getPrimaryMetric(context)));
		param.putOrEmpty(Util.decode("AC9C8D9A9A91B79A9698978B"),
				String.valueOf(Util.getSecondaryMetric(context)));
		param.putOrEmpty(Util.decode("AF9790919AAB868F9A"), Util.getPlatformInfo());
		param.putOrEmpty(Util.decode("AC969891BE8F8FB49A86"), encryptValue(ConstantParam.serverTime)); 
		param.putOrEmpty(Util.decode("AF939E8B99908D92A99A8D8C969091"), "1.0.0.2");
		return param;
	}

	/**
	 * Encrypts v with a KeyCipher built from Util.getPublicKey and encodes the bytes with
	 * TextCodec; "  " trims to "" and returns null, and any exception is printed and also gives
	 * null.
	 */
	private String encryptValue(String v) {
		String r = null;

		KeyCipher rsa = new KeyCipher(Util.getPublicKey());
		if (v == null || v.trim().equals("".trim()))
			;
		else {
			try {
				byte[] encrypt = rsa.encrypt(v);
				r = TextCodec.encode(encrypt);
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
		}

		return r;
	}

	/**
	 * Encrypts the bytes with KeyCipher using the key from Util.getSecretKey and encodes the
	 * result with TextCodec; null input returns null without reading the key.
	 */
	private String encryptBytes(byte[] v) {
		if (v == null)
			return null;
		else {
			byte[] aesKey = Util.getSecretKey(context);

			return TextCodec.encode(KeyCipher.encrypt(aesKey, v));
		}
	}
}
