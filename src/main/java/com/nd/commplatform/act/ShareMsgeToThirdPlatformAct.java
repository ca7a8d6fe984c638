/*
 * Sends a share request with an account type, text content and optional image data to the address
 * that AddressActUtil picks for request code 431 under Constant.mpServiceUrl, and reports the
 * outcome to an NdCallbackListener. submitShare stores the inputs in fields and creates a fresh
 * ResponseCallbacks, then sendRequest builds the packet from those fields and keeps the returned
 * request id and its ResponseBuffer in pending. Callbacks from RequestManager are acted on only
 * when their id equals requestId. A reply goes through handleResult, which releases the callbacks
 * and turns the reply into a result code.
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
import lib.codec.crypto.util.TextCodec;

import java.util.HashMap;

/**
 * 分享内容到第三方平台
 */
public class ShareMsgeToThirdPlatformAct extends BaseAct {
	/**
	 * The same code selects the service address in sendRequest and goes into the packet built by
	 * HttpRequest.
	 */
	private final short requestCode = 431;
	private String accountType;
    private String content;
    /**
     * Text form of the image bytes; it is null until non-empty bytes are given, and buildParams
     * sends it only when it is not null.
     */
    private String imageData;

    /**
     * Maps each request id to the buffer RequestManager fills; sendRequest adds the entry and
     * unregisterCallbacks removes it.
     */
    private HashMap<Integer, ResponseBuffer> pending = new HashMap<Integer, ResponseBuffer>();
    private ResponseCallbacks callbacks;
    /**
     * Id of the latest request; every listener compares incoming ids with it and ignores the
     * others.
     */
    int requestId;
    /**
     * Holds the last parsed reply and stays null until handleResult has parsed data.
     */
    HttpResponse response;
    
    /**
     * @brief 分享内容到第三方平台
     */
    public int submitShare(String data, String accountType, byte [] binaryData , Context context, NdCallbackListener callback) {
    	this.accountType = accountType;
    	this.content = data;
    	// Only a non-null, non-empty array is turned into text through TextCodec.encode.
    	if (binaryData != null && binaryData.length > 0){
    		this.imageData = TextCodec.encode(binaryData);
    	}
    	this.context = context;
    	this.listener = callback;
    	
    	// The callbacks must exist before sendRequest, because that same object is handed to
    	// RequestManager.send.
    	registerCallbacks();
    	LogDebug.debug(tag, "begin request data!", context);
    	// Returns the id from RequestManager at once; the result reaches the listener later
    	// through notifyResult.
    	return sendRequest();
    }

    private void registerCallbacks() {
        callbacks = new ResponseCallbacks();
        callbacks.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onResponse(int arg0, int arg1) {
                // Only the current request is handled; the second argument is not looked at here.
                if (arg0 == requestId) {
                    handleResult(arg0);
                }
            }
        });
        
        callbacks.setOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(int arg0, int arg1) {
                // A failure is reported only when the second argument is non-zero, as result code
                // -2 with no extra data.
                if (arg1 != 0) {
                    if (arg0 == requestId) {
                        notifyResult(response, -2, null);
                    }
                }
            }
        });
        
        callbacks.setOnExceptionListener(new OnExceptionListener() {
            @Override
            public void onException(int arg0, int arg1, Exception arg2) {
                // Exceptions are treated like failures: matching id and non-zero second argument
                // give -2, and the exception itself is not passed on.
                if (arg0 == requestId) {
                    if (arg1 != 0) {
                        notifyResult(response, -2, null);
                    }
                }
            }
        });
    }

    final void handleResult(int requestId) {
        // The buffer is read before unregisterCallbacks removes it from pending.
        ResponseBuffer rsp = pending.get(requestId);
        unregisterCallbacks();
        // A null or zero-length body is reported as -3 without building an HttpResponse.
        if ((rsp.getData() == null) || (rsp.getData().length == 0)) {
            notifyResult(response, -3, null);
        } else {
            response = new HttpResponse(rsp.getData());
            if (response.isVerified() == false) {
                LogDebug.error(tag, "Invalid data!", context);
                notifyResult(response, -3, null);
            } else {
                // The value from getTimestamp is the result code. 0 is success, 2 also clears the
                // session flag, and any other value is passed through after logging.
                int responseCode = response.getTimestamp();
                switch (responseCode) {
                    case 0:
                        LogDebug.debug(tag, "success request data!", context);
                        notifyResult(response, responseCode, null);
                        break;
                    case 2:
                        LogDebug.error(tag, "this error code is " + responseCode, context);
                        // Clearing the shared ConstantParam.sessionValid flag lets other code see
                        // that the session is no longer valid.
                        ConstantParam.sessionValid = false;
                        notifyResult(response, responseCode, null);
                        break;
                    default:
                        LogDebug.error(tag, "this error code is " + responseCode, context);
                        notifyResult(response, responseCode, null);
                        break;
                }
            }
        }
    }

    private void unregisterCallbacks() {
        try {
            // If cancel throws, the stack trace is printed and the remove below does not run.
            RequestManager.getInstance().cancel(requestId, callbacks);
            pending.remove(requestId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int sendRequest() {
        ResponseBuffer rspBuf = new ResponseBuffer();
        RequestManager tManager = RequestManager.getInstance();
        // buildRequestBody runs now and reads the fields set in submitShare.
        requestId = tManager.send(AddressActUtil.getInstance().getAddressName(
        		requestCode, Constant.mpServiceUrl), buildRequestBody(), rspBuf,
                null, callbacks, context);
        // The buffer is kept under the returned id so that handleResult can find it when the reply
        // arrives.
        pending.put(requestId, rspBuf);
        return requestId;
    }

    private byte[] buildRequestBody() {
        HttpRequest hr = new HttpRequest((byte) 0, requestCode, context);
        byte[] bytes = hr.buildPacket(buildParams());
        return bytes;
    }

    private HashMap<String, String> buildParams() {
        LogDebug.debug("TAG", "Set request parameters!", context);
        HashParam param = new HashParam();

        param.putOrEmpty("AccountType", accountType);
        param.putOrEmpty("Content", content);

        // ImageData is added only when image bytes were given, so a text-only share sends just
        // AccountType and Content.
        if(imageData != null){ // 不为空
        	param.putOrEmpty("ImageData", imageData);
        }
        
        return param;
    }

}
