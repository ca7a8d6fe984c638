/*
 * Fetches one page of a user's consumption records for an app and hands the parsed page to the
 * inherited listener. requestRecords stores the paging arguments, builds a fresh callback set and
 * sends a command-105 packet. The returned request id is kept in requestId and its ResponseBuffer
 * in pendingRequests. When the network layer answers, only callbacks whose transaction id matches
 * requestId are acted on, so a later call to requestRecords silences the callbacks of earlier
 * requests. Every outcome, success or error, reaches notifyResult with a page list carrying the
 * requested page and page size.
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
import com.nd.commplatform.entry.NdPayRecord;
import com.nd.commplatform.http.HttpRequest;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.HashParam;
import com.nd.commplatform.util.LogDebug;

import java.util.ArrayList;
import java.util.HashMap;

public class ConsumRecordsAct extends BaseAct{

	private int appId;
	private int pageNo;
	private int pageSize;
	/**
	 * Id returned by RequestManager.send for the latest request; all three callbacks compare their
	 * transaction id against it.
	 */
	int requestId;
	/**
	 * Last parsed reply; it stays null until a first response arrives, so a failure before that
	 * reports a null response.
	 */
	HttpResponse response;
	private ResponseCallbacks requestListener;
	private HashMap<Integer, ResponseBuffer> pendingRequests = new HashMap<Integer, ResponseBuffer>();

	/** Requests one page of consumption records for the given app. */
	public int requestRecords(int appId, int pageNo, int pageSize,
			Context context,NdCallbackListener listener) {
		this.appId = appId;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.context = context;
		this.listener = listener;

		registerListeners();
		LogDebug.debug(this.tag, "begin request data!",context);
		return sendRequest();
	}
	
	private void registerListeners() {
		this.requestListener = new ResponseCallbacks();

		this.requestListener.setOnResponseListener(new OnResponseListener() {

			@Override
			public void onResponse(int transactionId, int statusCode) {
				if (transactionId == requestId)
					ConsumRecordsAct.this.onResponse(transactionId);
			}
		});

		this.requestListener.setOnFailureListener(new OnFailureListener() {

			@Override
			public void onFailure(int transactionId, int e) {
				// An error code of 0 is ignored, as is any callback for an earlier request;
				// otherwise the caller gets -2 and an empty page.
				if ((e == 0) || (transactionId != requestId)) {
					return;
				}
				notifyResult(response, -2, buildPageList());
			}
		});

		this.requestListener.setOnExceptionListener(new OnExceptionListener() {

			@Override
			public void onException(int transactionId, int e, Exception ex) {
				if ((transactionId != requestId) || (e == 0)) {
					return;
				}
				notifyResult(response, -2, buildPageList());
			}
		});
	}

	final void onResponse(int transactionId) {
		// The buffer is fetched before removeRequest drops it from the map; this relies on
		// sendRequest having stored it under the same id.
		ResponseBuffer buffer = this.pendingRequests
				.get(transactionId);
		removeRequest();
		if ((buffer.getData() != null) && (buffer.getData().length != 0)) {
			this.response = new HttpResponse(buffer.getData());
			if (!this.response.isVerified()) {
				LogDebug.error(this.tag, "Invalid data!",this.context);
				notifyResult(response, -3, buildPageList());
				return;
			}
			// getTimestamp supplies the server's result code: 0 parses the records, 2 also marks
			// the shared session invalid, and any other code is passed on with an empty page.
			int result = response.getTimestamp();
			switch (result) {
			case 0:
				LogDebug.debug(this.tag, "success request data!",this.context);
				parseRecords(result);
				break;
			case 2:
				LogDebug.error(this.tag, "this error code is "
						+ result,this.context);
				ConstantParam.sessionValid = false;
				notifyResult(response, result, buildPageList());
				break;
			default:
				LogDebug.error(this.tag, "this error code is "
						+ result,this.context);
				notifyResult(response, result, buildPageList());
				break;
			}
		} else {
			notifyResult(response, -3, buildPageList());
		}
	}

	private void parseRecords(int result) {
		NdPageList<NdPayRecord> list = buildPageList();
		String rStr = response.getStringField("TotalCount");
		// A missing TotalCount counts as 0.
		list.setTotalCount(rStr==null?0:Integer.valueOf(rStr));
		String itemsStr = response.getStringField("Data");
		ArrayList<NdPayRecord> items = new ArrayList<NdPayRecord>();
		if (itemsStr != null && !itemsStr.trim().equals("".trim())){
			// Records are separated by ';' and fields by ','. Each record needs at least six
			// fields, in the order order id, product name, pay time, channel, status, amount; for
			// example "A1,Gem,t,c,1,6.0" yields status 1 and amount 6.0.
			String[] splitItemsStr = itemsStr.split(";");
			for(String itemStr:  splitItemsStr){
				String[] recordStr = itemStr.split(",");
				if(recordStr != null){
					NdPayRecord record = new NdPayRecord();
					record.setOrderId(recordStr[0]);			//订单号
					record.setPayChannel(recordStr[3]);
					record.setPayTime(recordStr[2]);
					record.setStatus(Integer.parseInt(recordStr[4]));
					record.setAmount(Double.parseDouble(recordStr[5]));
					record.setProductName(recordStr[1]);
					items.add(record);
				}
			}
		}
		list.setItems(items);
		notifyResult(response, result, list);
	}
	
	/**
	 * Builds an empty page list whose pagination echoes the requested pageNo and pageSize; it is
	 * used both for results and for every error report.
	 */
	final NdPageList<NdPayRecord> buildPageList() {
		NdPageList<NdPayRecord> list = new NdPageList<NdPayRecord>();
		NdPagination pagination = new NdPagination();
		pagination.setPage(pageNo);
		pagination.setPageSize(pageSize);
		list.setPagination(pagination );
		return list;
	}
	
	private void removeRequest() {
		try {
			// Cancels the request with the manager and drops its buffer; any exception here is
			// printed and swallowed so response handling continues.
			RequestManager.getInstance().cancel(this.requestId, this.requestListener);
			this.pendingRequests.remove(Integer.valueOf(this.requestId));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int sendRequest() {
		ResponseBuffer responseBuffer = new ResponseBuffer();
		RequestManager manager = RequestManager.getInstance();
		String Address = AddressActUtil.getInstance().getAddressName(105, Constant.commonPayUrl);
		this.requestId = manager.send(Address, buildRequestBody(),
				responseBuffer, null, this.requestListener, this.context);
		// Stored after send returns so onResponse can look the buffer up by transaction id.
		this.pendingRequests.put(Integer.valueOf(this.requestId),
				responseBuffer);
		return this.requestId;
	}	
	
	private byte[] buildRequestBody() {
		byte[] requestBody = new HttpRequest(
				(byte) 0,
				(short) 105, this.context)
				.buildPacket(buildParams());
		return requestBody;
	}	
	
	private HashMap<String, String> buildParams() {
		LogDebug.debug("TAG", "Set request parameters!",this.context);
		HashParam params = new HashParam<String, String>();
	
		// All three parameters are sent as decimal strings, e.g. pageNo 2 becomes "2".
		params.putOrEmpty("AppId", String.valueOf(appId));
		params.putOrEmpty("PageNo", String.valueOf(pageNo));
		params.putOrEmpty("PageSize", String.valueOf(pageSize));
		return params;
	}	
	
}
