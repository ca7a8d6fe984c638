/*
 * Requests one page of recharge records for a month from the address tied to request code 209
 * under Constant.creditUrl, and gives an NdPageList of NdReChargingRecord to the callback.
 * submitQuery stores the page number, page size and month, then creates the callbacks and sends,
 * and buildParams reads those fields at send time. Replies whose id matches requestId go to
 * handleResult. Only result code 0 leads to parsing records. Every other outcome still passes a
 * page list with the requested pagination, but no items are set on it.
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
import com.nd.commplatform.entry.NdPageList;
import com.nd.commplatform.entry.NdPagination;
import com.nd.commplatform.entry.NdReChargingRecord;
import com.nd.commplatform.http.HttpRequest;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.HashParam;
import com.nd.commplatform.util.LogDebug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 充值记录的请求
 */
public class VirtualRechargeRecordsAct extends BaseAct {
	/**
	 * pageNo and pageSize go both into the request parameters and into the pagination of every
	 * page list handed back.
	 */
	private int  pageNo;
	private int  pageSize;
	private String queryMonth;
	private final short requestCode = 209;
    
    /**
     * Maps each request id to its response buffer; sendRequest adds the entry and
     * unregisterCallbacks removes it.
     */
    private HashMap<Integer, ResponseBuffer> pending = new HashMap<Integer, ResponseBuffer>();
    private ResponseCallbacks callbacks;
    /**
     * Id of the latest request; listeners act only on callbacks carrying this id.
     */
    int requestId;
    HttpResponse response;
    
    /**
     * Returns the request id at once; the page list arrives later through the listener.
     */
    public int submitQuery( int pageNo, int pageSize, String yearmonth, Context context, NdCallbackListener callback) {
    	this.pageNo = pageNo;
    	this.pageSize = pageSize;
    	this.queryMonth = yearmonth;
    	this.context = context;
    	this.listener = callback;
    	
    	// Callbacks are created before sending because RequestManager.send receives this object.
    	registerCallbacks();
    	LogDebug.debug(tag, "begin request data!", context);
    	return sendRequest();
    }

    private void registerCallbacks() {
        callbacks = new ResponseCallbacks();
    	callbacks.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onResponse(int arg0, int arg1) {
                if (arg0 == requestId) {
                    handleResult(arg0);
                }
            }
        });

        callbacks.setOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(int arg0, int arg1) {
                // A failure with a non-zero second argument is reported as -2 together with an
                // item-less page list for the requested page.
                if (arg1 != 0) {
                    if (arg0 == requestId) {
                    	notifyResult(response, -2, buildPageList());
                    }
                }
            }
        });

        callbacks.setOnExceptionListener(new OnExceptionListener() {
            @Override
            public void onException(int arg0, int arg1, Exception arg2) {
                // Exceptions with a non-zero second argument are handled like failures, giving -2
                // and an item-less page list.
                if (arg0 == requestId) {
                    if (arg1 != 0) {
                    	notifyResult(response, -2, buildPageList());
                    }
                }
            }
        });
    }

    final void handleResult(int requestId) {
        ResponseBuffer rsp = pending.get(requestId);
        // The callbacks and the pending entry are released before any result is reported; rsp is
        // already held locally.
        unregisterCallbacks();
        // An empty or null body gives -3, still with the requested pagination.
        if ((rsp.getData() == null) || (rsp.getData().length == 0)) {
        	notifyResult(response, -3, buildPageList());
        } else {
            response = new HttpResponse(rsp.getData());
            if (response.isVerified() == false) {
                LogDebug.error(tag, "Invalid data!", context);
                notifyResult(response, -3, buildPageList());
            } else {
                // The getTimestamp value is the result code; only 0 goes on to parsing.
                int responseCode = response.getTimestamp();
                switch (responseCode) {
                    case 0:
                        LogDebug.debug(tag, "success request data!", context);
                        // parseRecords calls notifyResult itself, so this branch does not notify
                        // here.
                        parseRecords(responseCode);
                        break;
                    case 2:
                        LogDebug.error(tag, "this error code is " + responseCode, context);
                        // Code 2 clears the shared session flag before reporting.
                        ConstantParam.sessionValid = false;
                        notifyResult(response, responseCode, buildPageList());
                        break;
                    default:
                        LogDebug.error(tag, "this error code is " + responseCode, context);
                        notifyResult(response, responseCode, buildPageList());
                        break;
                }
            }
        }
    }

	/**
	 * Builds the page list from the TotalCount and Data fields. For example, Data
	 * "a,b,c,12.5;d,e,f,3" gives two records, and the second has amount 3.0. Each record needs at
	 * least four comma-separated parts with a numeric fourth part; otherwise the indexing or
	 * Double.parseDouble throws before notifyResult is reached.
	 */
	private void parseRecords(int responsCode) {
		NdPageList<NdReChargingRecord> pageList = buildPageList();
		String totalCount = response.getStringField("TotalCount");
		// A missing TotalCount counts as 0; a non-numeric one makes Integer.parseInt throw.
		pageList.setTotalCount(totalCount == null ? 0 : Integer.parseInt(totalCount));
		List<NdReChargingRecord> items = new ArrayList<NdReChargingRecord>();
		String data = response.getStringField("Data");
		// When Data is null or blank, the list stays empty but success is still reported.
		if (data != null && !data.trim().equals("".trim())){
			// 记录以";"分隔，字段以","分隔
			String array[] = data.split(";");
			for (String record : array){
				NdReChargingRecord recharging = new NdReChargingRecord();
				String element[] = record.split(",");
				recharging.setRechargeTime(element[0]);
				recharging.setRechargeType(element[1]);
				recharging.setDescription(element[2]);
				recharging.setAmount(Double.parseDouble(element[3]));
				items.add(recharging);
			}
		}
		pageList.setItems(items);
		// The server's result code is passed along with the filled page list.
		notifyResult(response, responsCode, pageList);
	}

	/**
	 * Creates a fresh list on each call that carries only the requested page and page size. The
	 * same kind of list is used for error results and as the base for parsed results.
	 */
	final NdPageList buildPageList() {
		NdPageList pageList = new NdPageList();
		NdPagination pagination = new NdPagination();
		pagination.setPage(pageNo);
		pagination.setPageSize(pageSize);
		pageList.setPagination(pagination);
		return pageList;
	}

    private void unregisterCallbacks() {
        try {
            RequestManager.getInstance().cancel(requestId, callbacks);
            pending.remove(requestId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int sendRequest() {
        ResponseBuffer rspBuf = new ResponseBuffer();
        RequestManager tManager = RequestManager.getInstance();
        // The address comes from the credit service URL, unlike the share request, and
        // buildRequestBody reads the stored fields at this moment.
        requestId = tManager.send(AddressActUtil.getInstance().getAddressName(requestCode, Constant.creditUrl),
                buildRequestBody(), rspBuf, null, callbacks, context);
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
        
        // Numbers are sent as decimal strings; for example, pageNo 2 is sent as "2".
        param.putOrEmpty("PageNo", String.valueOf(pageNo));
        param.putOrEmpty("PageSize", String.valueOf(pageSize));
        param.putOrEmpty("QueryMonth", queryMonth);

        return param;
    }

}
