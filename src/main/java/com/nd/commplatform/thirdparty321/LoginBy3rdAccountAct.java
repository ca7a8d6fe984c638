/*
 * Logs in with a third-party account through one asynchronous request built from the platform
 * type, OAuth parameters, version "2" and the channel id. Callbacks for the current requestId go
 * to handleResponse, which takes the stored buffer, cancels the request, verifies the reply and
 * resets session state. On code 0, parseLoginResult copies the returned fields into ConstantParam,
 * saves login preferences, records the ThirdPlatformId in Pool3rd and reports success itself.
 * handleResponse reports only nonzero codes, so success is not reported twice. After success, the
 * flow continues in onLoginReady through the handler when the reply marks the user as owner, and
 * otherwise in onAccountReady.
 */
package com.nd.commplatform.thirdparty321;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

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
import com.nd.commplatform.entry.NdThirdAccountTypeInfo;
import com.nd.commplatform.http.HttpRequest;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.LogDebug;
import com.nd.commplatform.util.LoginAccountPreferences;
import com.nd.commplatform.util.Util;
import com.nd.commplatform.util.UtilChannelId;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginBy3rdAccountAct extends BaseAct<NdThirdAccountTypeInfo> {

	/**
	 * Id of the latest request; callbacks carrying any other id are ignored.
	 */
	int requestId;
	HttpResponse response;

	private ResponseCallbacks dispatcher;
	/**
	 * Request type used for both the address lookup and the packet header.
	 */
	private short requestType = 41;

	private String thirdPlatformType;
	private String oauthParams;
	private String thirdPlatformId;

	private HashMap<Integer, ResponseBuffer> pendingRequests = new HashMap<Integer, ResponseBuffer>();

	/**
	 * Set from the reply's IsOwner field; it chooses between the handler path and onAccountReady.
	 */
	private boolean isOwner = false;

	/**
	 * Created with no Looper argument, so it posts to the thread that builds this object. Any
	 * message it handles leads to onLoginReady, so the owner path runs there rather than inside
	 * the response callback.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			onLoginReady();
		}
	};

	public int login(String thirdPlatformType, String oauthParams,
			Context context, NdCallbackListener<NdThirdAccountTypeInfo> listener) {
		this.thirdPlatformType = thirdPlatformType;
		this.oauthParams = oauthParams;
		this.context = context;
		this.listener = listener;

		// The dispatcher must exist before sendRequest hands it to RequestManager.
		registerListeners();
		LogDebug.debug(tag, "begin request data!", context);
		return sendRequest();
	}

	private void registerListeners() {
		dispatcher = new ResponseCallbacks();
		dispatcher.setOnResponseListener(new OnResponseListener() {
			@Override
			public void onResponse(int id, int serial) {
				if (id == requestId) {
					handleResponse(id);
				}
			}
		});
		dispatcher.setOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(int id, int serial) {
				// Failures with serial 0, or for another request id, produce no result.
				if (serial!=0) {
					if (id == requestId) {
						notifyResult(response,
								-2, null);
					}
				}
			}
		});
		dispatcher.setOnExceptionListener(new OnExceptionListener() {
			@Override
			public void onException(int id, int serial, Exception e) {
				if (id == requestId && serial!= 0) {
					notifyResult(response,
							-2, null);
				}
			}
		});
	}

	final void handleResponse(int requestId) {
		// The buffer is read before cancelRequest removes its entry.
		ResponseBuffer buffer = pendingRequests.get(requestId);
		this.cancelRequest();
		if (buffer.getData() != null && buffer.getData().length != 0) {
			this.response = new HttpResponse(buffer.getData());
			if (!response.isVerified()) {
				LogDebug.error(tag, "Invalid data!", context);
				notifyResult(response, -3,
						null);
				return;
			}
			
			// The value from getTimestamp serves as the outer result code.
			int resultCode = response.getTimestamp();
			// Runs for every verified reply, whatever its code turns out to be.
			ConstantParam.resetSessionState();
			switch (resultCode) {
			case 0:
				LogDebug.debug(tag, "success request data!", context);
				// The outer code is replaced by the reply's ResultCode. For example, an inner
				// "1005" gives 1005, which skips the continuation and is reported below with null
				// data.
				resultCode = parseLoginResult();
				if (resultCode == 0) {
					if (isOwner) {
						handler.sendEmptyMessage(0);
					} else {
						onAccountReady();
					}
				}
				break;
			case 2:
				LogDebug.error(tag, "this error code is " + resultCode, context);
				ConstantParam.sessionValid = false;
				ConstantParam.userSid = null;
				break;
			default:
				LogDebug.error(tag, "this error code is " + resultCode, context);
				break;
			}
			// Code 0 was already reported inside parseLoginResult, so only failures are reported
			// here.
			if (resultCode != 0) {
				notifyResult(response, resultCode, null);
			}
		} else {
			// Empty or missing response body.
			notifyResult(response, -3,
					null);
		}
	}

	private int parseLoginResult() {
		// An absent ResultCode means success (0); a value that is not an integer, such as "abc",
		// becomes 2001.
		String resultCodeStr = response.getStringField("ResultCode");
		int resultCode = 2001;
		if (resultCodeStr != null) {
			try {
				resultCode = Integer.parseInt(resultCodeStr);
			} catch (Exception e) {
				resultCode = 2001;
			}
		} else {
			resultCode = 0;
		}
		// after here, error return.

		if (resultCode == 0) {
			// Checked before sessionKey is overwritten below; if it was empty, appId is cleared at
			// the end of this block.
			boolean firstSaveAppKey = TextUtils.isEmpty(ConstantParam.sessionKey);
			
			JSONObject json = response.parseJson();
			// 成功后，需要保存的数据
			ConstantParam.userSid = json.optString("SessionId",
					ConstantParam.userSid);
			// As with SessionId above, each optString falls back to the current ConstantParam
			// value, so a key missing from the JSON leaves that field unchanged.
			ConstantParam.sessionKey = json.optString("Uin",
					ConstantParam.sessionKey);
			ConstantParam.sessionToken = json.optString("UserName",
					ConstantParam.sessionToken);
			ConstantParam.accountName = json.optString("NickName",
					ConstantParam.accountName);
			ConstantParam.accountPassword = json.optString("PayUserName",
					ConstantParam.accountPassword);
			ConstantParam.nickName = json.optString("PhoneNum",
					ConstantParam.nickName);
			ConstantParam.userId = json.optString("LastUploadContactTime",
					ConstantParam.userId);


			ConstantParam.appId = firstSaveAppKey == true ? "" : ConstantParam.appId;
			// The field name passes through Util.encode and then Util.decode before the lookup.
			String tpAutoLoginSign = Util.encode("TpAutoLoginSign");
			ConstantParam.appKey = response.getStringField(Util.decode(tpAutoLoginSign));
			
			String maxUserCount = response.getStringField("MaxUserCount");
			// A blank or missing MaxUserCount leaves errorCode unchanged; "12" sets it to 12.
			if (!(maxUserCount == null || maxUserCount.trim().equals("".trim()))) {
				ConstantParam.errorCode = Integer.valueOf(maxUserCount);
			}

			ConstantParam.clientVersion = response.getStringField("CheckSum");
			String hasSetPasswordStr = response.getStringField("HasSetPassword");
			// A missing HasSetPassword counts as true; otherwise only "1" (after trimming) gives
			// true.
			ConstantParam.firstRun = hasSetPasswordStr == null ? true : hasSetPasswordStr.trim().equals("1");
			// sessionValid is copied from autoLogin, which was just set to true, so
			// saveLoginPreferences always runs on this path.
			ConstantParam.autoLogin = true;
			ConstantParam.sessionValid = ConstantParam.autoLogin;

			if (ConstantParam.sessionValid) {
				saveLoginPreferences();
			}

			// A missing id is stored as "" under the platform type key.
			String thirdPlatformId = json.optString("ThirdPlatformId", "");
			Pool3rd.put(context, thirdPlatformType + "", thirdPlatformId);
			this.thirdPlatformId = thirdPlatformId;

			/**
			 * 判断是否是帐号拥有者
			 */
			String isOwnerStr = response.getStringField("IsOwner");
			// Any value other than "1" leaves isOwner as it was.
			if (isOwnerStr != null && isOwnerStr.equals("1")) {
				isOwner = true;
			}

			// Success is reported here, before handleResponse starts the owner or non-owner
			// continuation; thirdPlatformType must parse as an integer.
			notifyResult(response, resultCode,
					new NdThirdAccountTypeInfo(
							Integer.parseInt(this.thirdPlatformType),
							thirdPlatformId,
							true));
			return 0;
		}
		return resultCode;
	}
	
	/**
	 * Uses the values parseLoginResult has just written. sessionToken is saved as the user name,
	 * appKey and the platform type as the third account value and key, then everything is saved
	 * together with the device id.
	 */
	private void saveLoginPreferences() {
		LoginAccountPreferences.setAutoLogin(context, true);
		LoginAccountPreferences.setRememberAccount(context, true);
		LoginAccountPreferences.setUserName(context, ConstantParam.sessionToken);
		LoginAccountPreferences.setThirdAccountValue(context, ConstantParam.appKey);
		LoginAccountPreferences.setThirdAccountKey(context, thirdPlatformType);
		LoginAccountPreferences.setDeviceId(context, Util.getDeviceId(context));
		LoginAccountPreferences.save(context);
	}
	
	/**
	 * Invoked through the handler when the logged-in user owns the account.
	 */
	final void onLoginReady() {
		
	}
	

	/**
	 * Invoked after login when the user does not own the account.
	 */
	private void onAccountReady() {
		
	}

	private void cancelRequest() {
		try {
			RequestManager.getInstance()
					.cancel(requestId, dispatcher);
			// If cancel throws, the removal is skipped.
			pendingRequests.remove(requestId);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Send out the request.
	 * 
	 * @return the serial number of the current request.
	 */
	private int sendRequest() {
		/*
		 * prepare buffer for asynchronous fetching.
		 */
		ResponseBuffer buffer = new ResponseBuffer();
		requestId = RequestManager.getInstance()
				.send(
						AddressActUtil.getInstance()
								.getAddressName(requestType, Constant.serviceUrl),
						buildRequestBody(), buffer, null, dispatcher, context);
		// The buffer is stored under the returned id so that handleResponse can find it.
		pendingRequests.put(requestId, buffer);
		return requestId;
	}

	private byte[] buildRequestBody() {
		HttpRequest request = new HttpRequest((byte) 0,
				requestType, context);
		return request.buildPacket(buildParams());
	}

	/**
	 * Builds the parameters of the third-party login request.
	 */
	private HashMap<String, String> buildParams() {
		LogDebug.debug("TAG", "Set request parameters!", context);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ThirdPlatformType", thirdPlatformType);
		params.put("OAuthParams", oauthParams);
		// Unlike the other requests' optional version, this request always sends the version and
		// the channel id.
		params.put("OAuthVersion", "2");
		params.put("ChannelId", UtilChannelId.getChannelId(context));
		return params;
	}

}
