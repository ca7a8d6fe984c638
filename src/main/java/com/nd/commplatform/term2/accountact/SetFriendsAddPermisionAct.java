/*
 * Sends a user's friend-adding and password permission settings to the service and reports the
 * permissions the service sends back. requestSetAddPermission stores the values and wires
 * callbacks filtered by request id. sendRequest then posts a packet holding only the non-null
 * values. onResponse unregisters the request and checks the reply; on status 0, deliverResult
 * builds an NdPermission from the CanAdd, CanPayPassword and CanPassword fields. The CanPassword
 * value also switches SDK logging on or off. Failures give -2, and empty or unverified replies
 * give -3.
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
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.act.BaseAct;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.entry.NDCanPayPassword;
import com.nd.commplatform.entry.NdAddFriendPermission;
import com.nd.commplatform.entry.NdPermission;
import com.nd.commplatform.http.HttpRequest;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.HashParam;
import com.nd.commplatform.util.LogDebug;

import java.util.HashMap;

public class SetFriendsAddPermisionAct extends BaseAct<NdPermission> {

    public SetFriendsAddPermisionAct() {
        commandId = 0x000A;
    }

    /**
     * Any argument may be null to leave it out of the request. uin is also kept because
     * deliverResult copies it into the returned add-friend permission. The method returns the
     * request id that the callbacks match on.
     */
    public int requestSetAddPermission(String uin, String canAdd,
            String canPayPassword, String canPassword, Context context,
            NdCallbackListener<NdPermission> listener) {
        this.uin = uin;
        this.canAdd = canAdd;
        this.canPayPassword = canPayPassword;
        this.canPassword = canPassword;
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
                // Only events for this instance's latest request id reach onResponse.
                if (requestId == SetFriendsAddPermisionAct.this.requestId) {
                    SetFriendsAddPermisionAct.this.onResponse(requestId);
                }
            }
        });
        listeners.setOnFailureListener(new OnFailureListener() {
            public void onFailure(int requestId, int errorCode) {
                if (errorCode != 0 && requestId == SetFriendsAddPermisionAct.this.requestId) {
                    notifyResult(response, -2,
                            null);
                }
            }
        });
        listeners.setOnExceptionListener(new OnExceptionListener() {
            public void onException(int requestId, int exceptionCode,
                    Exception exception) {
                if (requestId == SetFriendsAddPermisionAct.this.requestId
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
        // Cancelling before reading detaches the callbacks and frees the map slot. The buffer
        // stays reachable through the local.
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

        // getTimestamp's value is the status code. 0 parses the permissions, 2 also clears
        // ConstantParam.sessionValid, and anything else goes to the listener with a null result.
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
        NdPermission permission = new NdPermission();
        String canAdd = response.getStringField("CanAdd");
        // The add-friend object is attached whenever CanAdd is present. Its uin comes from the
        // request, not the reply. A value other than "0", "1" or "2" leaves its permission as
        // constructed.
        if (canAdd != null) {
            NdAddFriendPermission addPermission = new NdAddFriendPermission();
            addPermission.setUin(uin);

            if (canAdd.equals("0")) {
                addPermission.setPermission(0);
            }

            else if (canAdd.equals("1")) {
                addPermission.setPermission(1);
            }

            else if (canAdd.equals("2")) {
                addPermission.setPermission(2);
            }

            permission.setAddFriendPermission(addPermission);
        }

        String canPayPasswordString = response.getStringField("CanPayPassword");
        // The pay-password permission is set only for "0" or "1". Any other value, like a missing
        // field, leaves it unset on the result.
        if (canPayPasswordString != null) {
            NDCanPayPassword canPayPassword;
            if (canPayPasswordString.equals("0")) {
                canPayPassword = new NDCanPayPassword(0);
                permission.setPayPasswordPermission(canPayPassword);
            } else if (canPayPasswordString.equals("1")) {
                canPayPassword = new NDCanPayPassword(1);
                permission.setPayPasswordPermission(canPayPassword);
            }
        }

        String canPasswordString = response.getStringField("CanPassword");
        if (canPasswordString != null) {
            // "0" sets level 0 and disables SDK logging; "1" sets level 1 and enables it. Any
            // other value changes neither the level nor logging.
            if (canPasswordString.equals("0")) {
                permission.setLevel(0);
                NdCommplatformSdk.getInstance().setLogEnabled(false);
            } else if (canPasswordString.equals("1")) {
                permission.setLevel(1);
                NdCommplatformSdk.getInstance().setLogEnabled(true);
            }
        }
        notifyResult(response, errorCode, permission);
    }

    private void cancelRequest() {
        try {
            // Failures are printed and swallowed. When cancel throws, the id stays in
            // pendingRequests.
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
        // The packet is built from the stored fields before send. The buffer is then registered
        // under the returned id so onResponse can read it.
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
        // Each key is sent only when its value is non-null, so one call can change a single
        // setting and omit the rest.
        if (uin != null) {
            params.putOrEmpty("Uin", uin);
        }
        if (canAdd != null) {
            params.putOrEmpty("CanAdd", canAdd);
        }
        if (canPayPassword != null) {
            params.putOrEmpty("CanPayPassword", canPayPassword);
        }
        if (canPassword != null) {
            params.putOrEmpty("CanPassword", canPassword);
        }
        return params;
    }

    /**
     * Maps each request id to the buffer that receives its reply; cancelRequest removes the entry.
     */
    private HashMap<Integer, ResponseBuffer> pendingRequests = new HashMap<Integer, ResponseBuffer>();
    private final short commandId;
    int requestId;
    /**
     * The last parsed reply. It is null until the first reply arrives and is passed as is to the
     * failure callbacks.
     */
    HttpResponse response;
    private ResponseCallbacks listeners;
    // for params
    private String uin;
    private String canAdd;
    private String canPayPassword;
    private String canPassword;
}
