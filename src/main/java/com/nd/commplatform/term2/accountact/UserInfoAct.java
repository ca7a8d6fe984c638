/*
 * Fetches a user's profile from the service and delivers it as an NdUserInfo. requestUserInfo
 * records the target uin and three request flags, wires callbacks filtered by request id, and
 * sendRequest posts them. onResponse unregisters the request and checks the reply. On status 0,
 * deliverResult copies the profile fields into the result and turns the Sex code into an NdSex
 * value. Failures report -2, empty or unverified replies -3, and status 2 also marks the shared
 * session invalid.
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
import com.nd.commplatform.entry.NdSex;
import com.nd.commplatform.entry.NdUserInfo;
import com.nd.commplatform.http.HttpRequest;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.HashParam;
import com.nd.commplatform.util.LogDebug;

import java.util.HashMap;

public class UserInfoAct extends BaseAct {

    /**
     * All three flags start as "1", so a caller passing null for one still asks for that part.
     */
    public UserInfoAct() {
        commandId = 0x000B;
        getBaseInfo = "1";
        getPoint = "1";
        getEmotion = "1";
    }

    /**
     * A null flag keeps the field's current value: "1" on a new instance, or whatever a previous
     * call set on a reused one. uin is stored as given, null included. The method returns the
     * request id used to match callbacks.
     */
    public int requestUserInfo(String uin, String getBaseInfo,
            String getPoint, String getEmotion, Context context,
            NdCallbackListener<NdUserInfo> listener) {
        this.uin = uin;
        if (getBaseInfo != null)
            this.getBaseInfo = getBaseInfo;
        if (getPoint != null)
            this.getPoint = getPoint;
        if (getEmotion != null)
            this.getEmotion = getEmotion;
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
                // Replies for any other request id are ignored.
                if (requestId == UserInfoAct.this.requestId) {
                    UserInfoAct.this.onResponse(requestId);
                }
            }
        });
        listeners.setOnFailureListener(new OnFailureListener() {
            public void onFailure(int requestId, int errorCode) {
                if (errorCode != 0 && requestId == UserInfoAct.this.requestId) {
                    notifyResult(response, -2,
                            null);
                }
            }
        });
        listeners.setOnExceptionListener(new OnExceptionListener() {
            public void onException(int requestId, int exceptionCode,
                    Exception exception) {
                if (requestId == UserInfoAct.this.requestId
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
        // Cancelling first detaches the callbacks and removes the map entry. The buffer is kept in
        // a local so its data stays readable.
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

        // getTimestamp returns the status. 0 builds the profile, 2 sets ConstantParam.sessionValid
        // to false, and any other code goes to the listener with a null result.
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
        NdUserInfo userInfo = new NdUserInfo();
        // This uin comes from the reply, not from the request field, which the local shadows here.
        String uin = response.getStringField("Uin");
        userInfo.setUin(uin);
        String nickName = response.getStringField("NickName");

        userInfo.setNickName(nickName);
        String bornYear = response.getStringField("BornYear");
        userInfo.setBornYear(bornYear);
        String bornMonth = response.getStringField("BornMonth");
        userInfo.setBornMonth(bornMonth);
        String bornDay = response.getStringField("BornDay");
        userInfo.setBornDay(bornDay);
        String genderString = response.getStringField("Sex");
        // "1" maps to Male and "2" to Female. A missing field or any other value leaves
        // NdSex.NULL.
        NdSex gender = NdSex.NULL;
        if (genderString != null) {
            if (genderString.equals("1")) {
                gender = NdSex.Male;
            } else if (genderString.equals("2")) {
                gender = NdSex.Female;
            }
        }
        userInfo.setSex(gender);
        String province = response.getStringField("Province");
        userInfo.setProvince(province);
        String city = response.getStringField("City");
        userInfo.setCity(city);
        String trueName = response.getStringField("TrueName");
        userInfo.setTrueName(trueName);
        // Point, Emotion and CheckSum are copied as raw strings, with no parsing or defaults.
        String point = response.getStringField("Point");
        userInfo.setPoint(point);
        String emotion = response.getStringField("Emotion");
        userInfo.setEmotion(emotion);
        String checkSum = response.getStringField("CheckSum");
        userInfo.setCheckSum(checkSum);
        notifyResult(response, errorCode, userInfo);
    }

    private void cancelRequest() {
        try {
            // Exceptions are printed and swallowed. When cancel throws, the id is left in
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
        // Parameters are packed from the current fields before send. The buffer is registered
        // after send returns the id that onResponse will look up.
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
        // uin goes to putOrEmpty as stored. The three flags are never null, because the
        // constructor sets them and requestUserInfo overwrites them only with non-null values.
        params.putOrEmpty("Uin", uin);
        params.putOrEmpty("GetBaseInfo", getBaseInfo);
        params.putOrEmpty("GetPoint", getPoint);
        params.putOrEmpty("GetEmotion", getEmotion);
        return params;
    }

    /**
     * Maps each request id to its reply buffer; cancelRequest removes the entry.
     */
    private HashMap<Integer, ResponseBuffer> pendingRequests = new HashMap<Integer, ResponseBuffer>();
    private final short commandId;
    int requestId;
    HttpResponse response;

    private ResponseCallbacks listeners;
    private String uin;
    private String getBaseInfo;
    private String getPoint;
    private String getEmotion;
}
