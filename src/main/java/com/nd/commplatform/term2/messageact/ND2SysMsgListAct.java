/*
 * Fetches one page of system messages for action 421 and delivers them as an NdPageList.
 * requestSysMsgList stores the pagination, context and listener, wires the three listener objects,
 * and sends PageNo and PageSize. It keeps the response buffer under the returned request id.
 * handleResponse then validates the packet, and on code 0 notifySuccess turns the MsgList array
 * into NdSysMsgInfo items with a total count. Every outcome, including -2 from the failure and
 * exception listeners and -3 for bad data, hands the listener a page list built by createPageList,
 * so the result is never null.
 */
package com.nd.commplatform.term2.messageact;

import android.content.Context;

import com.nd.net.request.RequestManager;
import com.nd.net.request.ResponseBuffer;
import com.nd.net.request.ResponseCallbacks;
import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.act.BaseAct;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.entry.NdBaseAppInfo;
import com.nd.commplatform.entry.NdMsgContent;
import com.nd.commplatform.entry.NdPageList;
import com.nd.commplatform.entry.NdPagination;
import com.nd.commplatform.entry.NdSysMsgInfo;
import com.nd.commplatform.http.HttpRequest;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.HashParam;
import com.nd.commplatform.util.LogDebug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ND2SysMsgListAct extends BaseAct {
    private final short actId = 421;
    private HashMap<Integer, ResponseBuffer> pendingRequests =
            new HashMap<Integer, ResponseBuffer>();

    /**
     * Compared by the listener classes against callback ids. It is reassigned on each send, so
     * only the newest request is handled.
     */
    int requestId;
    HttpResponse response;
    private ResponseCallbacks dispatcher;
    /**
     * Set before sendRequest runs, because buildRequestParams reads page and page size from it. It
     * is also echoed into every returned page list.
     */
    private NdPagination pagination;

    public int requestSysMsgList(
            NdPagination pagination, Context context,
            NdCallbackListener<NdPageList<NdSysMsgInfo>> listener) {
        this.pagination = pagination;
        this.context = context;
        this.listener = listener;
        registerListeners();
        LogDebug.debug(tag, "begin request data!", context);
        return sendRequest();
    }

    private void registerListeners() {
        dispatcher = new ResponseCallbacks();
        dispatcher.setOnResponseListener(new ND2SysMsgListActResponseListener(this));
        dispatcher.setOnFailureListener(new ND2SysMsgListActFailureListener(this));
        dispatcher.setOnExceptionListener(new ND2SysMsgListActExceptionListener(this));
    }

    /**
     * Reads the buffer before unregisterListeners drops it from the map. Missing or empty data and
     * unverified packets give -3; code 2 also clears ConstantParam.sessionValid. Error paths still
     * pass an empty page list carrying the request's pagination.
     */
    final void handleResponse(int aRequestId) {
        ResponseBuffer buffer = pendingRequests.get(aRequestId);
        unregisterListeners();
        if ( buffer.getData() == null ||
                0 == buffer.getData().length) {
            notifyResult(response, -3, createPageList());
        } else {
            response = new HttpResponse(buffer.getData());
            if (!response.isVerified()) {
                LogDebug.error(tag, "Invalid data!", context);
                notifyResult(response, -3, createPageList());
            } else {
                int errTimestamp = response.getTimestamp();
                switch (errTimestamp) {
                    case 0:
                        LogDebug.debug(tag, "success request data!", context);
                        notifySuccess(errTimestamp);
                        break;
                    case 2:
                        LogDebug.error(tag, "this error code is " + errTimestamp, context);
                        ConstantParam.sessionValid = false;
                        notifyResult(response, errTimestamp, createPageList());
                        break;
                    default:
                        LogDebug.error(tag, "this error code is " + errTimestamp, context);
                        notifyResult(response, errTimestamp, createPageList());
                        break;
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void notifySuccess(int errTimestamp) {
        List<NdSysMsgInfo> msgList = new ArrayList<NdSysMsgInfo>();
        JSONArray msgs = response.getArrayField("MsgList");
        if ( null != msgs &&
             0 < msgs.length() ) {
            NdSysMsgInfo item;
            NdBaseAppInfo senderObject;
            NdMsgContent content;
            JSONObject rsItem;
            int size = msgs.length();
            for ( int i = 0; i < size; ++i ) {
                // With org.json, a missing key or a non-numeric AppId throws JSONException. That
                // message is skipped and the loop goes on, so the list may hold fewer items than
                // the array.
                try {
                    rsItem = msgs.getJSONObject(i);
                    item = new NdSysMsgInfo();
                    item.setMsgId(rsItem.getString("MsgId"));
                    senderObject = new NdBaseAppInfo();
                    senderObject.setName(rsItem.getString("Sender"));
                    senderObject.setAppId(rsItem.getInt("AppId"));
                    senderObject.setCheckSum(rsItem.getString("CheckSum"));
                    item.setAppInfo(senderObject);
                    content = new NdMsgContent();
                    content.setContent(rsItem.getString("Content"));
                    item.setContent(content);
                    item.setSendTime(rsItem.getString("SendTime"));
                    String state = rsItem.getString("State");
                    // an empty state is treated as 0
                    if ( null == state ||
                         state.trim().equals("".trim()) ) {
                        state = "0";
                    }
                    // Any nonzero number marks the state true: "1" gives true, and "0" or a blank
                    // value gives false.
                    item.setState((Integer.parseInt(state) != 0));
                    msgList.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // TotalCount is read separately from the items, so it can exceed the number parsed; a
        // blank value becomes 0.
        String totalCount = response.getStringField("TotalCount");
        if ( null == totalCount ||
                totalCount.trim().equals("".trim()) ) {
            totalCount = "0";
        }
        NdPageList<NdSysMsgInfo> msgPageList = createPageList();
        msgPageList.setTotalCount(Integer.parseInt(totalCount));
        msgPageList.setItems(msgList);
        notifyResult(response, errTimestamp, msgPageList);
    }

    /**
     * Package-private so the failure and exception listeners can return the same
     * pagination-stamped empty list as handleResponse.
     */
    final NdPageList<NdSysMsgInfo> createPageList() {
        NdPageList<NdSysMsgInfo> msgPageList = new NdPageList<NdSysMsgInfo>();
        msgPageList.setPagination(this.pagination);
        return msgPageList;
    }

    /**
     * Cancels this request's callbacks on the dispatcher and forgets its buffer; any exception is
     * only printed, and processing continues.
     */
    private void unregisterListeners() {
        try {
            RequestManager.getInstance().cancel(requestId, dispatcher);
            pendingRequests.remove(requestId);
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the buffer under the id that send returns; handleResponse relies on that entry to
     * find the data.
     */
    private int sendRequest() {
        ResponseBuffer buffer = new ResponseBuffer();
        RequestManager manager = RequestManager.getInstance();
        AddressActUtil.getInstance();
        requestId = manager.send(
                AddressActUtil.getAddressName(actId, Constant.mpServiceUrl),
                buildRequest(), buffer, null, dispatcher, context);
        pendingRequests.put(requestId, buffer);
        return requestId;
    }

    private byte[] buildRequest() {
        HttpRequest httpRequest = new HttpRequest(
                (byte) 0, actId, context);
        return httpRequest.buildPacket(buildRequestParams());
    }

    /**
     * HashParam is returned as the HashMap that buildPacket takes. The page values come from the
     * pagination stored by requestSysMsgList.
     */
    private HashMap<String, String> buildRequestParams() {
        LogDebug.debug("TAG", "Set request parameters!", context);
        HashParam params = new HashParam<String, String>();
        params.putOrEmpty("PageNo",
                String.valueOf(pagination.getPage()));
        params.putOrEmpty("PageSize",
                String.valueOf(pagination.getPageSize()));
        return params;
    }
}
