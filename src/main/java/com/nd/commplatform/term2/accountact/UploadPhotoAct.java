/*
 * Uploads a photo for the signed-in user and, once the service accepts it, caches scaled copies of
 * the same image locally. requestUploadPhoto keeps the raw bytes, wires callbacks filtered by
 * request id and sends the bytes text-encoded in the PhotoData parameter. onResponse unregisters
 * the request and checks the reply. On status 0, deliverResult stores the returned CheckSum in
 * ConstantParam.clientVersion, then decodes the same bytes to a Bitmap for ND2UserIconManager. The
 * listener gets the value the icon manager returns, not the raw checksum; errors go out as -2 or
 * -3 with a null result.
 */
package com.nd.commplatform.term2.accountact;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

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
import com.nd.commplatform.http.HttpRequest;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.HashParam;
import com.nd.commplatform.util.LogDebug;
import com.nd.commplatform.util.ND2UserIconManager;

import java.util.HashMap;

public class UploadPhotoAct extends BaseAct {

    public UploadPhotoAct() {
        this.commandId = 0x000C;
    }

    /**
     * photoData is kept after sending because saveUploadedIcon decodes it again on success. The
     * return value is the request id used to match callbacks.
     */
    public int requestUploadPhoto(byte[] photoData, Context context, NdCallbackListener listener) {
        this.photoData = photoData;
        this.context = context;
        this.listener = listener;

        setupListeners();

        LogDebug.debug(tag, "begin request data!", context);
        return sendRequest();
    }

    private void setupListeners() {
        listeners = new ResponseCallbacks();
        listeners.setOnResponseListener(new OnResponseListener() {
            public void onResponse(int requestId, int length) {
                if (requestId == UploadPhotoAct.this.requestId) {
                    UploadPhotoAct.this.onResponse(requestId);
                }
            }
        });
        listeners.setOnFailureListener(new OnFailureListener() {
            public void onFailure(int requestId, int errorCode) {
                if (errorCode != 0 && requestId == UploadPhotoAct.this.requestId) {
                    notifyResult(response, -2,
                            null);
                }
            }
        });
        listeners.setOnExceptionListener(new OnExceptionListener() {
            public void onException(int requestId, int exceptionCode,
                    Exception exception) {
                if (requestId == UploadPhotoAct.this.requestId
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
        // Cancel first so the callbacks are detached and the map entry freed; the buffer is
        // already held in a local.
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

        // Status 0 triggers the local caching, 2 also marks the session invalid, and anything else
        // reaches the listener with a null result.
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
        String checkSum = response.getStringField("CheckSum");
        // The checksum is written to the shared field before the icon is cached, so it is set even
        // if caching then fails.
        ConstantParam.clientVersion = checkSum;
        checkSum = saveUploadedIcon(checkSum);
        notifyResult(response, errorCode, checkSum);
    }

    private String saveUploadedIcon(String checkSum) {
        String checkSumRet = null;

        // BitmapFactory.decodeByteArray returns null for bytes it cannot decode, and that null is
        // passed on to the icon manager.
        Bitmap bm = BitmapFactory.decodeByteArray(photoData, 0,
                photoData.length);
        ND2UserIconManager manager = ND2UserIconManager.getInstance();

        // The icon manager is a single shared instance. The type is set right before
        // cacheScaledIcons so that call runs with "portrait" rather than whatever type was set
        // last.
        manager.setIconType("portrait");

        // The call uses the current session key and the server checksum. Its return value replaces
        // the checksum given to the listener.
        checkSumRet = manager.cacheScaledIcons(ConstantParam.sessionKey,
                checkSum, bm);

        return checkSumRet;
    }

    private void cancelRequest() {
        try {
            // Exceptions are printed and ignored. If cancel throws, the map entry remains.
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
        // The photo is encoded inside buildRequestData before send. The reply buffer is then
        // stored under the returned id.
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
        // PhotoData is left out for null or empty input. Otherwise the bytes pass through
        // TextCodec.encode and become a String using the platform default charset.
        if (photoData != null && (photoData.length > 0 )) {
                params.putOrEmpty("PhotoData",
                            new String(lib.codec.crypto.util.TextCodec.encode(photoData)));
        }

        return params;
    }

    private HashMap<Integer, ResponseBuffer> pendingRequests = new HashMap<Integer, ResponseBuffer>();
    private final short commandId;
    int requestId;
    HttpResponse response;

    private ResponseCallbacks listeners;

    /**
     * Raw image bytes from the last request, read both by buildParams and, on success, by
     * saveUploadedIcon.
     */
    private byte[] photoData;
}
