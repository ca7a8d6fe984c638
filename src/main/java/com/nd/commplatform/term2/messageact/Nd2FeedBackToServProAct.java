/*
 * Sends the user's feedback for action 462 together with device and app details, and reports only
 * a result code. requestFeedBack stores the type, content, phone number, context and listener,
 * then wires the three listener objects and sends the request. buildRequestParams adds the
 * feedback fields, platform and OS details, the app's package name and version code.
 * handleResponse validates the reply and always passes a null result, even on success. The failure
 * and exception listeners report -2.
 */
package com.nd.commplatform.term2.messageact;

import android.content.Context;
import android.content.pm.PackageManager;

import com.nd.net.request.RequestManager;
import com.nd.net.request.ResponseBuffer;
import com.nd.net.request.ResponseCallbacks;
import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.act.BaseAct;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.entry.NdAppServProInfo;
import com.nd.commplatform.http.HttpRequest;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.HashParam;
import com.nd.commplatform.util.LogDebug;
import com.nd.commplatform.util.Util;

import java.util.HashMap;

public class Nd2FeedBackToServProAct extends BaseAct {
	private final short actId = 462;
    private HashMap<Integer, ResponseBuffer> pendingRequests = new HashMap<Integer, ResponseBuffer>();

    /**
     * Read by the listener classes to ignore callbacks for any request other than the latest.
     */
    int requestId;
    HttpResponse response;
    private ResponseCallbacks dispatcher;
    /**
     * type, content and phoneNumber are kept only until buildRequestParams copies them into the
     * request.
     */
    private int type;
    private String content;
    private String phoneNumber;

    public int requestFeedBack(
            int type, String content,String phoneNumber, Context context,
            NdCallbackListener<NdAppServProInfo> listener) {
        this.type = type;
        this.content = content;
        this.phoneNumber = phoneNumber;
        this.context = context;
        this.listener = listener;
        registerListeners();
        LogDebug.debug(tag, "begin request data!", context);
        return sendRequest();
    }

    private void registerListeners() {
        dispatcher = new ResponseCallbacks();
        dispatcher.setOnResponseListener(new Nd2FeedBackToServProActResponseListener(this));
        dispatcher.setOnFailureListener(new Nd2FeedBackToServProActFailureListener(this));
        dispatcher.setOnExceptionListener(new Nd2FeedBackToServProActExceptionListener(this));
    }

    /**
     * Fetches the buffer before unregisterListeners removes it. Missing or empty data and
     * unverified packets report -3. For a verified packet the switch only logs, and for code 2 it
     * clears ConstantParam.sessionValid.
     */
    final void handleResponse(int aRequestId) {
        ResponseBuffer buffer = pendingRequests.get(aRequestId);
        unregisterListeners();
        if (buffer.getData() == null ||
                0 == buffer.getData().length) {
            notifyResult(response, -3, null);
        } else {
            response = new HttpResponse(buffer.getData());
            if (!response.isVerified()) {
                LogDebug.error(tag, "Invalid data!", context);
                notifyResult(response, -3, null);
            } else {
                int errTimestamp = response.getTimestamp();
                switch (errTimestamp) {
                case 0:
                    LogDebug.debug(tag, "success request data!", context);
                    break;
                case 2:
                    LogDebug.error(tag, "this error code is " + errTimestamp, context);
                    ConstantParam.sessionValid = false;
                    break;
                default:
                    LogDebug.error(tag, "this error code is " + errTimestamp, context);
                    break;
                }
                // One call after the switch delivers every verified code, 0 included, with no
                // payload.
                notifyResult(response, errTimestamp, null);
            }
        }
    }

    /**
     * Cancelling errors are printed and swallowed, so handleResponse still reports a result.
     */
    private void unregisterListeners() {
        try {
            RequestManager.getInstance().cancel(requestId, dispatcher);
            pendingRequests.remove(requestId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The buffer is stored under the id returned by send so handleResponse can find it.
     */
    private int sendRequest() {
        ResponseBuffer buffer = new ResponseBuffer();
        RequestManager manager = RequestManager.getInstance();
        AddressActUtil.getInstance();
        requestId = manager.send(AddressActUtil.getAddressName(actId, Constant.mpServiceUrl),
				buildRequest(), buffer, null, dispatcher, context);
        pendingRequests.put(requestId, buffer);
        return requestId;
    }

    private byte[] buildRequest() {
        HttpRequest httpRequest = new HttpRequest(
                (byte) 1, actId, context);
        return httpRequest.buildPacket(buildRequestParams());
    }

    /**
     * Builds the feedback body. Type is sent as its decimal text, and content and phone number are
     * passed as given to putOrEmpty.
     */
    private HashMap<String, String> buildRequestParams() {
        LogDebug.debug("TAG", "Set request parameters!", context);
        HashParam params = new HashParam<String, String>();
        params.putOrEmpty("Type", String.valueOf(type));
        params.putOrEmpty("Content",content);
        params.putOrEmpty("Platform", "8");
        params.putOrEmpty("PhoneType", Util.getPhoneType());
        params.putOrEmpty("PlatformVersion", String.valueOf(Util.getPlatformVersion()));
        params.putOrEmpty("OsVersion", Util.getOsVersion());
        params.putOrEmpty("AppIdentifier", context.getPackageName());
        // Stays 0 when the package lookup throws NameNotFoundException, so AppVersion is then sent
        // as "0".
        int currentVersionCode = 0;
        try {
			currentVersionCode = context.getPackageManager().
			        getPackageInfo(context.getPackageName(),0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        params.putOrEmpty("AppVersion", String.valueOf(currentVersionCode));
        params.putOrEmpty("PhoneNum", phoneNumber);
        return params;
    }
}
