/*
 * Asks the service whether a newer build of the calling app exists and hands the parsed answer to
 * a callback. requestNewAppVersion stores its arguments in fields and wires callbacks for this
 * request. sendRequest then builds the parameter packet and registers a reply buffer under the id
 * that RequestManager returns. When the reply arrives, onResponse unregisters the request,
 * verifies the packet and maps its status to a result code; on success deliverResult copies the
 * reply fields into an NdNewAppVersionInfo. Network failures and exceptions report -2, and empty
 * or unverified replies report -3.
 */
package com.nd.commplatform.term2.accountact;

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
import com.nd.commplatform.entry.NdNewAppVersionInfo;
import com.nd.commplatform.http.HttpRequest;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.HashParam;
import com.nd.commplatform.util.LogDebug;
import com.nd.commplatform.util.UtilChannelId;

import java.util.HashMap;

public class ND2NewAppVersionAct extends BaseAct {

    public ND2NewAppVersionAct() {
        // The constant fits in a short, so it can be assigned to the final field. sendRequest uses
        // it to pick the service address, and buildRequestData writes it into the request header.
        commandId = 0x000F;
    }

    /**
     * The arguments are kept in fields because buildParams reads them later. The return value is
     * the id RequestManager assigned, which the callbacks compare against; the result itself
     * arrives later through listener.
     */
    public int requestNewAppVersion(String appIdentifier, String osVersion, String appVersion,
            Context context, NdCallbackListener<NdNewAppVersionInfo> listener) {
        this.appIdentifier = appIdentifier;
        this.osVersion = osVersion;
        this.appVersion = appVersion;
        this.context = context;
        this.listener = listener;

        // The callbacks must exist before sendRequest, because it passes them to
        // RequestManager.send.
        setupListeners();

        LogDebug.debug(tag, "begin request data!", context);
        return sendRequest();
    }

    private void setupListeners() {
        // A new set is built on each call. The requestId check in each callback drops events for
        // any id other than the latest one this instance sent.
        listeners = new ResponseCallbacks();
        listeners.setOnResponseListener(new OnResponseListener() {
            public void onResponse(int requestId, int length) {
                if (requestId == ND2NewAppVersionAct.this.requestId) {
                    ND2NewAppVersionAct.this.onResponse(requestId);
                }
            }
        });
        listeners.setOnFailureListener(new OnFailureListener() {
            public void onFailure(int requestId, int errorCode) {
                if (errorCode != 0 && requestId == ND2NewAppVersionAct.this.requestId) {
                    // response holds the last parsed reply, so it is still null here if this
                    // instance has never parsed one.
                    notifyResult(response, -2,
                            null);
                }
            }
        });
        listeners.setOnExceptionListener(new OnExceptionListener() {
            public void onException(int requestId, int exceptionCode,
                    Exception exception) {
                if (requestId == ND2NewAppVersionAct.this.requestId
                        && exceptionCode != 0) {
                    notifyResult(response,
                            -2, null);
                }
            }
        });
    }

    final void onResponse(int requestId) {
        HashMap<Integer, ResponseBuffer> responseBuffers = pendingRequests;
        ResponseBuffer responseBuffer = responseBuffers.get(requestId);
        // Cancelling first detaches the callbacks and drops the map entry. The buffer was already
        // fetched into a local, so its data stays readable.
        cancelRequest();
        byte[] response_as_bytes = responseBuffer.getData();
        if (response_as_bytes == null || response_as_bytes.length == 0) {
            this.notifyResult(response, -3,
                    null);
            return;
        }
        
        response = new HttpResponse(response_as_bytes);
        if (!response.isVerified()) {
            LogDebug.error(tag, "Invalid data!", context);
            notifyResult(response, -3,
                    null);
            return;
        }
        
        // The header value read by getTimestamp serves as the status. 0 means success, 2 also
        // marks the shared session invalid, and any other value goes to the listener unchanged
        // with a null result.
        int errorCode = response.getTimestamp();
        switch (errorCode) {
        case 0:
            LogDebug.debug(tag, "success request data!", context);
            deliverResult(errorCode);
            break;
        case 2:
            LogDebug.error(tag, "this error code is " + errorCode, context);
            ConstantParam.sessionValid = false;
            notifyResult(response, errorCode, null);
            break;
        default:
            LogDebug.error(tag, "this error code is " + errorCode, context);
            notifyResult(response, errorCode, null);
            break;
        }
    }

    private void deliverResult(int errorCode) {
        // Reply fields map to setters as written: AppVersion to version name, UpdateUrl to
        // description, MustUpdate to version code, AppName to download URL, UpdateLog to release
        // note, Notify to md5 and SoftSize to file size.
        NdNewAppVersionInfo newAppVersionInfo = new NdNewAppVersionInfo();
        String appVersion = response.getStringField("AppVersion");
        newAppVersionInfo.setVersionName(appVersion);
        String updateUrl = response.getStringField("UpdateUrl");
        newAppVersionInfo.setDescription(updateUrl);
        String access = response.getStringField("MustUpdate");
        // A missing or blank MustUpdate becomes "0", giving version code 0. A non-numeric value
        // makes parseInt throw NumberFormatException before the listener is told.
        if (access == null || access.trim().equals("".trim())) {
            access = "0";
        }
        newAppVersionInfo.setVersionCode(Integer.parseInt(access));
        String appName = response.getStringField("AppName");
        newAppVersionInfo.setDownloadUrl(appName);
        String updateLog = response.getStringField("UpdateLog");
        newAppVersionInfo.setReleaseNote(updateLog);
        String notify = response.getStringField("Notify");
        // A blank Notify is turned into null, so callers see a single marker for "no value".
        if (notify == null || notify.trim().equals("".trim())) {
            notify = null;
        }
        newAppVersionInfo.setMd5(notify);
        String size = response.getStringField("SoftSize");
        // File size is set only for a non-empty SoftSize; otherwise the object keeps its default.
        if (size != null && size.length() > 0) {
            newAppVersionInfo.setFileSize(Integer.parseInt(size));
        }
        notifyResult(response, errorCode, newAppVersionInfo);
    }

    private void cancelRequest() {
        try {
            // Any exception from cancel or remove is only printed. If cancel throws, the map entry
            // stays.
            RequestManager.getInstance().cancel(requestId, listeners);
            pendingRequests.remove(requestId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int sendRequest() {
        final ResponseBuffer responseBuffer = new ResponseBuffer();
        final RequestManager requestManager = RequestManager.getInstance();
        String address = AddressActUtil.getInstance().getAddressName(
                commandId, Constant.serviceUrl);
        // buildRequestData runs before send, so the packet reflects the fields set in
        // requestNewAppVersion. The buffer is then registered under the returned id for onResponse
        // to find.
        requestId = requestManager.send(address, buildRequestData(),
                responseBuffer, null, listeners, context);
        pendingRequests.put(requestId, responseBuffer);
        return requestId;
    }

    private byte[] buildRequestData() {
        HttpRequest httpRequest = new HttpRequest((byte) 0,
                commandId, context);
        return httpRequest.buildPacket(buildParams());
    }

    private HashMap<String, String> buildParams() {
        LogDebug.debug("TAG", "Set request parameters!", context);
        HashParam<String, String> params = new HashParam<String, String>();
        params.putOrEmpty("Platform", "8");
        params.putOrEmpty("AppIdentifier", this.appIdentifier);
        params.putOrEmpty("OsVersion", this.osVersion);
        params.putOrEmpty("AppVersion", this.appVersion);
        
        // IsDebug is sent only when either debug flag is on; otherwise the key is absent from the
        // request.
        if (ConstantParam.debugMode || ConstantParam.versionUpdateDebug) {
            params.putOrEmpty("IsDebug", "1");
        }
        
        params.putOrEmpty("ChannelId", UtilChannelId.getChannelId(context));
        params.putOrEmpty("PlatformVersion", "1.0.0.2");
        return params;
    }

    /**
     * Keys are request ids returned by RequestManager.send; cancelRequest removes each entry.
     */
    private HashMap<Integer, ResponseBuffer> pendingRequests = new HashMap<Integer, ResponseBuffer>();
    private final short commandId;
    int requestId;
    HttpResponse response;
    
    private ResponseCallbacks listeners;
    private String appIdentifier;
    private String osVersion;
    private String appVersion;
}
