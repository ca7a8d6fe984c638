/*
 * Loads the details of one product by ID and delivers them as an NdProductInfo to the caller's
 * listener. requestProductInfo stores the context, listener and product ID, registers callbacks
 * and sends a packet carrying ProductId, returning the request ID. On completion,
 * onRequestComplete pulls the matching buffer, drops the request, checks and decodes the reply
 * and, when the result code is 0, deliverProductInfo copies the flat fields, normalises prices,
 * and builds an NdFeeInfo from the FeeType flags and the JSON text in FeeInfo. Replies and errors
 * for any ID other than the one in requestId are ignored.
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
import com.nd.commplatform.entry.NdProductInfo;
import com.nd.commplatform.entry.NdVirtualCurrency.NdVirtualCurrencyType;
import com.nd.commplatform.http.HttpRequest;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.LogDebug;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfoAct extends com.nd.commplatform.act.BaseAct {
	private final short commandCode;
	private HashMap<Integer, ResponseBuffer> pendingRequests;
	/**
	 * Set by sendRequest; the three listeners act only on calls whose ID equals it.
	 */
	int requestId;
	/**
	 * Read by deliverProductInfo; the error paths pass it on as last left, which is null before
	 * the first decoded reply.
	 */
	HttpResponse response;

	/**
	 * Set all the response callbacks.
	 */
	private ResponseCallbacks callbackSet;
	private String productId;

	/**
	 * Constructor.
	 */
	public ProductInfoAct() {
		commandCode = 610;
		pendingRequests = new HashMap<Integer, ResponseBuffer>();
	}

	/**
	 * Order matters: registerCallbacks creates callbackSet before sendRequest passes it to the
	 * request manager.
	 */
	public int requestProductInfo(String productId, Context context,
			NdCallbackListener<NdProductInfo> ndCallback) {
		this.context = context;
		this.listener = ndCallback;
		this.productId = productId;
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
				if (requestId == ProductInfoAct.this.requestId) {
					onRequestComplete(requestId);
				}
			}
		});

		callbackSet.setOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(int requestId, int statusCode) {
				// Status 0 is ignored; any other status for the current request is reported as -2
				// without data.
				if (statusCode != 0) {
					if (requestId == ProductInfoAct.this.requestId) {
						notifyResult(response,
								-2, null);
					}
				}
			}
		});

		callbackSet.setOnExceptionListener(new OnExceptionListener() {
			@Override
			public void onException(int requestId, int statusCode,
					Exception ex) {
				// An exception callback with a nonzero flag for the current request is also
				// reported as -2.
				if (requestId == ProductInfoAct.this.requestId) {
					if (statusCode != 0) {
						// Response error occurs.
						notifyResult(response,
								-2, null);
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
		// Fetched before cancelRequest, which removes the entry for this ID.
		ResponseBuffer buffer = pendingRequests.get(requestId);
		cancelRequest();
		// Absent or empty data and failed verification both report -3.
		if (buffer.getData() == null || buffer.getData().length == 0) {
			notifyResult(response,
					-3, null);
		} else {
			response = new HttpResponse(buffer.getData());
			if (!response.isVerified()) {

				LogDebug.error(tag, "Invalid data!", context);
				notifyResult(response,
						-3, null);

			} else {
				// Parse response error code.
				int errCode = response.getTimestamp();
				// Code 0 builds the product, 2 also sets ConstantParam.sessionValid to false, and
				// every other code reaches the listener with null data.
				switch (errCode) {
				case 0:
					LogDebug.debug(tag, "success request data!", context);
					deliverProductInfo(errCode);
					break;
				case 2:
					LogDebug.error(tag, "this error code is " + errCode, context);
					ConstantParam.sessionValid  = false;
					notifyResult(response,errCode, null);
					break;
				default:
					LogDebug.error(tag, "this error code is " + errCode, context);
					notifyResult(response,errCode, null);
					break;
				}
			}
		}
	}
	
	private  void		deliverProductInfo(int errCode)
	{
		NdProductInfo		info  =  new NdProductInfo();
		info.setProductId(response.getStringField("ProductId"));
		info.setProductName(response.getStringField("ProductName"));
		String cateId = response.getStringField("CateId");
		// Blank text, e.g. "  ", is stored as null; any other value is kept untrimmed.
		info.setCateId(cateId.trim().equals("".trim()) ? null		:	cateId
				);
		String OriginPrice = response.getStringField("OriginPrice");
		// Prices are formatted to two decimals (with a point, whatever the phone's language) before
		// parsing back, for example "9.999" becomes "10.00", giving 10.0. A missing or blank price
		// leaves it at 0.
		if(OriginPrice != null && !OriginPrice.trim().equals("".trim())){
			double v = Double.parseDouble(OriginPrice);
			DecimalFormat format = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
			OriginPrice = format.format((v));
			info.setOriginPrice(Double.parseDouble(OriginPrice));
		}
		String SalePrice = response.getStringField("SalePrice");
		if(SalePrice != null && !SalePrice.trim().equals("".trim())){
			double v = Double.parseDouble(SalePrice);
			DecimalFormat format = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
			SalePrice = format.format((v));
			info.setSalePrice(Double.parseDouble(SalePrice));
		 }
		String checkSum = response.getStringField("CheckSum");
		// CheckSum follows the same rule: blank text is stored as null.
		info.setCheckSum(checkSum.trim().equals("".trim()) ? null      :  checkSum);
		
		String Unit = response.getStringField("Unit");
		// Null or the literal text "null" (with spaces allowed around it) gives an empty unit;
		// GoodsDesc below uses the same rule.
		if(Unit != null && !"null".equals(Unit.trim())){
			info.setUnit(Unit);
		}else{
			info.setUnit("");
		}
		String GoodsDesc = response.getStringField("GoodsDesc");
		if(GoodsDesc != null && !"null".equals(GoodsDesc.trim())){
			info.setGoodsDesc(GoodsDesc);
		}else{
			info.setGoodsDesc("");
		}
		NdFeeInfo info2 = new NdFeeInfo();
		String feeType = response.getStringField("FeeType");
		// A missing or blank FeeType gives flags 0; non-numeric text makes Integer.parseInt throw
		// NumberFormatException, which this method does not catch.
		int flags = feeType != null && !feeType.trim().equals("".trim()) ? Integer
				.parseInt(feeType) : 0;
		info2.setFlags(flags);
		// Fee type bit 2: subscription product
		if((flags & 2)!=0){
			// FeeInfo is parsed from a string field, separately in each branch; on a JSONException
			// the trace is printed and the rest of that branch is skipped, and the product is
			// still delivered with whatever was filled in.
			try {
				JSONObject jobj = new JSONObject(response.getStringField("FeeInfo"));
				NdFeeInfoSubscribe subscribe = new NdFeeInfoSubscribe();
				subscribe.setAuthCountPerGoods(jobj.getInt("AuthCntPerGoods"));
				subscribe.setTimeLength(jobj.getInt("TimeLong"));
				info2.setSubscribe(subscribe);
				applyFeeInfo(info2, jobj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Fee type bit 4: consumable product
		if ((flags & 4) != 0) {

			try {
				JSONObject jobj = new JSONObject(response.getStringField("FeeInfo"));
				NdFeeInfoConsumer consumer = new NdFeeInfoConsumer();
				// BuyLimitPerUser is stored as the consume type, and StockCount further down as
				// the consume limit.
				consumer.setConsumeType(jobj.getInt("BuyLimitPerUser"));
				String LimitTimePeriod = jobj.optString("LimitTimePeriod",null);
				// LimitTimePeriod is split on commas, e.g. "a,b" gives two items; absent, empty or
				// "null" text gives an empty array rather than null.
				if(LimitTimePeriod != null && LimitTimePeriod.length() >0 && !"null".equals(LimitTimePeriod.trim())){
					consumer.setConsumeItems(LimitTimePeriod.split(","));
				}else{
					consumer.setConsumeItems(new String[]{});
				}
				
				consumer.setConsumeLimit(jobj.getInt("StockCount"));
				info2.setConsumer(consumer);
				applyFeeInfo(info2, jobj);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}else{
			// This else pairs with the bit-4 test alone. Flags 2 runs the subscription block above
			// and then this block, so currency and enabled are set twice. Flags 6 runs both the
			// subscription and consumer blocks and skips this one. Flags 0 comes straight here.
			try {
				JSONObject jobj = new JSONObject(response.getStringField("FeeInfo"));
				applyFeeInfo(info2, jobj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		info.setFeeInfo(info2);
		
		notifyResult(response, errCode, info);
		
	}

	private void applyFeeInfo(NdFeeInfo info2, JSONObject jobj)
			throws JSONException {
		// getString throws JSONException when Money is absent; the calling branch catches it.
		String mlevel = jobj.getString("Money");
		NdVirtualCurrencyType currencyType = NdVirtualCurrencyType.BEAN91;
		// Blank or "0" selects BEAN91 and "1" selects CUSTOM; any other value, e.g. "2", keeps the
		// BEAN91 default.
		if (mlevel == null || mlevel.trim().equals("".trim())||mlevel.equals("0")) {
			currencyType = NdVirtualCurrencyType.BEAN91;	
		} else if (mlevel.equals("1")) {
			currencyType = NdVirtualCurrencyType.CUSTOM;
		}
		info2.setCurrencyType(currencyType);
		// Any nonzero Limited marks the fee info enabled: 1 or -1 gives true and 0 gives false.
		info2.setEnabled(jobj.getInt("Limited") != 0);
	}

	/**
	 * Cancel the pending request.
	 */
	private void cancelRequest() {
		// Cancel failures are printed and swallowed, so completion handling goes on.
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
		// 610, the number assigned to commandCode, picks the address here and also fills the
		// packet header in buildRequestBody.
		AddressActUtil addressactutil = AddressActUtil
				.getInstance();
		// send request, and register callbacks.
		requestId = requestMgr.send(
				addressactutil.getAddressName(
						610, Constant.gpUrl),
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
				(byte) 0, (short) 610,
				context);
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

		// The product ID is passed through unchanged as the one request parameter.
		params.put("ProductId", productId);
		return params;
	}

}
