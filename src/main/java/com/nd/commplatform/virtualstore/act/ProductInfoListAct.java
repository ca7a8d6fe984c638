/*
 * Requests one page of products for an app, filtered by category, fee type and package, and
 * delivers them as an NdPageList<NdProductInfo>. requestProductInfoList stores the filters and the
 * NdPagination, registers callbacks and sends a packet built from them, returning the request ID.
 * When the request in requestId completes, onRequestComplete checks and decodes the reply. For
 * result code 0, deliverProductInfoList turns each ProductList entry into an NdProductInfo with
 * its NdFeeInfo, then wraps the list with TotalCount and the same pagination object that supplied
 * PageNo and PageSize for the request.
 */
package com.nd.commplatform.virtualstore.act;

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
import com.nd.commplatform.entry.NdFeeInfo;
import com.nd.commplatform.entry.NdFeeInfoConsumer;
import com.nd.commplatform.entry.NdFeeInfoSubscribe;
import com.nd.commplatform.entry.NdPageList;
import com.nd.commplatform.entry.NdPagination;
import com.nd.commplatform.entry.NdProductInfo;
import com.nd.commplatform.entry.NdVirtualCurrency.NdVirtualCurrencyType;
import com.nd.commplatform.http.HttpRequest;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.LogDebug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfoListAct extends com.nd.commplatform.act.BaseAct {
	private final short commandCode;
	/**
	 * Maps each request ID to its buffer; sendRequest adds the entry and cancelRequest clears it.
	 */
	private HashMap<Integer, ResponseBuffer> pendingRequests;
	/**
	 * Callbacks act only when they carry this ID, so once a newer request is sent, replies to
	 * older ones are ignored.
	 */
	int requestId;
	HttpResponse response;

	/**
	 * Set all the response callbacks.
	 */
	private ResponseCallbacks callbackSet;
	private int appId;
	private String cateId;
	private int feeType;
	private int packageId;
	/**
	 * Must not be null: buildRequestParams reads its page and page size, and buildPageList
	 * attaches it to the result.
	 */
	private com.nd.commplatform.entry.NdPagination pagination;

	/**
	 * Constructor.
	 */
	public ProductInfoListAct() {
		commandCode = 603;
		pendingRequests = new HashMap<Integer, ResponseBuffer>();
	}

	/**
	 * Every argument is stored before registerCallbacks and sendRequest, because the request body,
	 * and later the page list, are built from these fields.
	 */
	public int requestProductInfoList(int appId, String cateId, int feeType,
			int packageId, NdPagination pagination, Context context,
			NdCallbackListener<NdPageList<NdProductInfo>> ndCallback) {
		this.context = context;
		this.listener = ndCallback;
		this.appId = appId;
		this.cateId = cateId;
		this.feeType = feeType;
		this.packageId = packageId;
		this.pagination = pagination;
		registerCallbacks();
		LogDebug.debug(tag, "begin request data!", context);
		return sendRequest();
	}

	/**
	 * Register the response callbacks.
	 */
	private void registerCallbacks() {
		callbackSet = new ResponseCallbacks();
		callbackSet.setOnResponseListener(new OnResponseListener() {
			@Override
			public void onResponse(int requestId, int statusCode) {
				if (requestId == ProductInfoListAct.this.requestId) {
					onRequestComplete(requestId);
				}
			}
		});

		callbackSet.setOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(int requestId, int statusCode) {
				// Status 0 is ignored; any other status for the current request reports -2 with no
				// data.
				if (statusCode != 0) {
					if (requestId == ProductInfoListAct.this.requestId) {
						notifyResult(response, -2,
								null);
					}
				}
			}
		});

		callbackSet.setOnExceptionListener(new OnExceptionListener() {
			@Override
			public void onException(int requestId, int statusCode,
					Exception ex) {
				if (requestId == ProductInfoListAct.this.requestId) {
					// Exception callbacks with a nonzero flag for the current request also report
					// -2.
					if (statusCode != 0) {
						// Response error occurs.
						notifyResult(response, -2,
								null);
					}
				}
			}
		});
	}

	/**
	 * Handle HTTP response, if receive complete data.
	 * 
	 * @param requestId
	 *            Request ID
	 */
	final void onRequestComplete(int requestId) {
		// Read before cancelRequest, which removes this ID's entry.
		ResponseBuffer buffer = pendingRequests.get(requestId);
		cancelRequest();
		// A missing or empty body and unverified data both give -3.
		if (buffer.getData() == null || buffer.getData().length == 0) {
			notifyResult(response, -3, null);
		} else {
			response = new HttpResponse(buffer.getData());
			if (!response.isVerified()) {

				LogDebug.error(tag, "Invalid data!", context);
				notifyResult(response, -3, null);

			} else {
				// Parse response error code.
				int errCode = response.getTimestamp();
				// 0 builds the page, 2 also sets ConstantParam.sessionValid to false, and other
				// codes go to the listener unchanged with null data.
				switch (errCode) {
				case 0:
					LogDebug.debug(tag, "success request data!", context);
					deliverProductInfoList(errCode);
					break;
				case 2:
					LogDebug.error(tag, "this error code is " + errCode, context);
					ConstantParam.sessionValid  = false;
					notifyResult(response, errCode, null);
					break;
				default:
					LogDebug.error(tag, "this error code is " + errCode, context);
					notifyResult(response, errCode, null);
					break;
				}
			}
		}
	}

	private void deliverProductInfoList(int errCode) {
		List<NdProductInfo> list = new ArrayList<NdProductInfo>();
		JSONArray jarray = response.getArrayField("ProductList");

		// A missing or empty ProductList still yields a page, with no items and the TotalCount
		// read below.
		if (jarray != null && jarray.length() > 0) {
			int length = jarray.length();
			for (int i = 0; i < length; i++) {
				// A missing ProductId, ProductName, OriginPrice, SalePrice or FeeType throws
				// JSONException, caught at the end of the loop body, so that entry is left out and
				// the others are still processed.
				try {
					JSONObject jobj = jarray.getJSONObject(i);
					NdProductInfo info = new NdProductInfo();
					info.setProductId(jobj.getString("ProductId"));
					info.setProductName(jobj.getString("ProductName"));
					// An absent CateId, like an absent CheckSum below, is stored as null.
					info.setCateId(jobj.optString("CateId", null));
					info.setOriginPrice(jobj.getDouble("OriginPrice"));
					info.setSalePrice(jobj.getDouble("SalePrice"));
					info.setCheckSum(jobj.optString("CheckSum", null));
					String Unit = jobj.optString("Unit", null);
					// An absent Unit, or one whose text is "null", becomes an empty string;
					// GoodsDesc below follows the same rule.
					if(Unit != null && !"null".equals(Unit.trim())){
						info.setUnit(Unit);
					}else{
						info.setUnit("");
					}
					String GoodsDesc = jobj.optString("GoodsDesc", null);
					if(GoodsDesc != null && !"null".equals(GoodsDesc.trim())){
						info.setGoodsDesc(GoodsDesc);
					}else{
						info.setGoodsDesc("");
					}
					NdFeeInfo info2 = new NdFeeInfo();
					int flags = jobj.getInt("FeeType");
					info2.setFlags(flags);
					// Fee type bit 2: subscription product, bit 4: consumable product
					if((flags & 2)!=0){
						// Bit 2 is tested first and the branches exclude each other, so flags 6
						// fills only the subscription part and flags 4 only the consumer part.
						// Here FeeInfo is read as a nested object, and a JSONException inside any
						// branch is printed while the product is still added.
						try {
							JSONObject jobj1 = jobj.getJSONObject("FeeInfo");
							NdFeeInfoSubscribe subscribe = new NdFeeInfoSubscribe();
							subscribe.setAuthCountPerGoods(jobj1.getInt("AuthCntPerGoods"));
							subscribe.setTimeLength(jobj1.getInt("TimeLong"));
							info2.setSubscribe(subscribe);
							applyFeeInfo(info2, jobj1);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else if((flags & 4)!=0){
						try {
							JSONObject jobj1 = jobj.getJSONObject("FeeInfo");
							NdFeeInfoConsumer consumer = new NdFeeInfoConsumer();
							// BuyLimitPerUser becomes the consume type, and StockCount below
							// becomes the consume limit.
							consumer.setConsumeType(jobj1.getInt("BuyLimitPerUser"));
							// LimitTimePeriod is split on commas, e.g. "x,y" gives two items;
							// absent, empty or "null" text gives an empty array.
							String LimitTimePeriod = jobj1.optString("LimitTimePeriod",null);
							if(LimitTimePeriod != null && LimitTimePeriod.length() >0 && !"null".equals(LimitTimePeriod.trim())){
								consumer.setConsumeItems(LimitTimePeriod.split(","));
							}else{
								consumer.setConsumeItems(new String[]{});
							}
							
							consumer.setConsumeLimit(jobj1
									.getInt("StockCount"));
							info2.setConsumer(consumer);
							applyFeeInfo(info2, jobj1);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						try {
							JSONObject jobj1 = jobj.getJSONObject("FeeInfo");
							applyFeeInfo(info2, jobj1);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					info.setFeeInfo(info2);
					list.add(info);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		String totalCount = response.getStringField("TotalCount");
		// A missing or blank TotalCount counts as 0; non-numeric text makes parseInt throw
		// NumberFormatException, which is not caught here.
		totalCount = totalCount == null || totalCount.trim().equals("".trim()) ? "0"
				: totalCount;
		// TotalCount is taken from the reply as is, so it can differ from the size of list, which
		// leaves out entries that failed to parse.
		NdPageList<NdProductInfo> pagelist = buildPageList();
		pagelist.setTotalCount(Integer.parseInt(totalCount));
		pagelist.setItems(list);
		notifyResult(response, errCode, pagelist);
	}

	/**
	 * Creates a page list for the requested pagination.
	 */
	private NdPageList<NdProductInfo> buildPageList() {
		NdPageList<NdProductInfo> pageList = new NdPageList<NdProductInfo>();
		pageList.setPagination(pagination);
		return pageList;
	}

	private void applyFeeInfo(NdFeeInfo info2, JSONObject jobj)
			throws JSONException {
		// A missing Money throws JSONException, which the calling branch catches.
		String mlevel = jobj.getString("Money");
		NdVirtualCurrencyType currencyType = NdVirtualCurrencyType.BEAN91;
		// Blank or "0" gives BEAN91, "1" gives CUSTOM, and anything else keeps the BEAN91 default.
		if (mlevel == null || mlevel.trim().equals("".trim())||mlevel.equals("0")) {
			currencyType = NdVirtualCurrencyType.BEAN91;	
		} else if (mlevel.equals("1")) {
			currencyType = NdVirtualCurrencyType.CUSTOM;
		}
		info2.setCurrencyType(currencyType);
		// Enabled when Limited is nonzero; a missing Limited throws JSONException.
		info2.setEnabled(jobj.getInt("Limited") != 0);
	}

	/**
	 * Cancel the pending request.
	 */
	private void cancelRequest() {
		// Cancel failures are printed and swallowed.
		try {
			RequestManager.getInstance().cancel(this.requestId,
					callbackSet);
			this.pendingRequests.remove(this.requestId);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Send HTTP request.
	 * 
	 * @return requestId
	 */
	private int sendRequest() {

		// set up response buffer
		ResponseBuffer buffer = new ResponseBuffer();

		// send request, and register callbacks.
		RequestManager requestMgr = RequestManager.getInstance();
		// 603, the number also given to commandCode, selects the address here and fills the packet
		// header in buildRequestBody.
		AddressActUtil addressactutil = AddressActUtil
				.getInstance();
		// send request, and register callbacks.
		requestId = requestMgr.send(
				addressactutil.getAddressName(
						603, Constant.gpUrl),
				buildRequestBody(), buffer, null, callbackSet, context);

		// Set up response buffer.
		pendingRequests.put(requestId, buffer);
		return requestId;
	}

	/**
	 * build request data.http request packet.
	 * 
	 * @return request data.
	 */
	private byte[] buildRequestBody() {
		// Http request data header and version info.
		HttpRequest httpRequest = new HttpRequest(
				(byte) 0,
				(short) 603, context);
		return httpRequest.buildPacket(buildRequestParams());
	}

	/**
	 * build request data.http request packet params.
	 * 
	 * @return requset data.
	 */
	private HashMap<String, String> buildRequestParams() {
		LogDebug.debug("TAG", "Set request parameters!", context);
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("AppId", String.valueOf(appId));
		// A null cateId leaves CateId out of the parameters, while the other parameters are always
		// sent; e.g. page 2 of size 20 gives PageNo "2" and PageSize "20".
		if(cateId != null){
			params.put("CateId", cateId);
		}
		params.put("FeeType", String.valueOf(feeType));
		params.put("PageNo", String.valueOf(pagination.getPage()));
		params.put("PageSize",String.valueOf(pagination.getPageSize()));
		// packageId is sent as decimal text whatever its value, including 0.
		params.put("PackageId", String.valueOf(packageId));

		return params;
	}

}
