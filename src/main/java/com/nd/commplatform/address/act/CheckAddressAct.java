/*
 * Requests the fixed update URL, parses the reply as a JSON object and passes its "Ver" and "Data"
 * values to the listener in a map keyed "ver" and "data". checkAddress stores the context and
 * listener, wires fresh callbacks and sends. The id from send is kept in requestId and filters
 * every callback. On a response, the buffer is taken from pendingRequests and the request
 * cancelled before parsing. A null or empty body reports -3, a parsed body reports 0, and failures
 * or exceptions with a non-zero type report -2.
 */
package com.nd.commplatform.address.act;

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
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.LogDebug;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckAddressAct extends BaseAct {

	HttpResponse response;
	int requestId;
	private Context context;
	private ResponseCallbacks requestManager;
	/**
	 * Request id to buffer; each entry lives from sendRequest until cancelRequest.
	 */
	private HashMap<Integer, ResponseBuffer> pendingRequests = new HashMap<Integer, ResponseBuffer>();

	public int checkAddress(Context context,
			NdCallbackListener<HashMap<String, String>> listener) {
		this.context = context;
		this.listener = listener;
		setupListeners();
		LogDebug.debug(tag, "begin request data!", context);

		return sendRequest();
	}

	private void setupListeners() {
		requestManager = new ResponseCallbacks();
		requestManager.setOnResponseListener(new OnResponseListener() {

			@Override
			public void onResponse(int eventId, int type) {
				if(eventId == requestId){
					CheckAddressAct.this.onResponse(eventId);
				}

			}
		});
		requestManager.setOnFailureListener(new OnFailureListener() {

			@Override
			public void onFailure(int eventId, int type) {
				// Both a non-zero type and a matching id are needed before the listener hears -2.
				if(type != 0 && eventId == requestId){
					notifyResult(response, -2,null);
				}
			}
		});
		requestManager.setOnExceptionListener(new OnExceptionListener() {

			@Override
			public void onException(int eventId, int type, Exception exception) {
				if(eventId == requestId && type != 0){
					notifyResult(response, -2,null);
				}
			}
		});
	}

	final void onResponse(int requestId) {
		ResponseBuffer buf = pendingRequests.get(requestId);
		// buf was captured before the entry is removed, so cancelling first still leaves the data
		// readable.
		cancelRequest();
		if (null == buf.getData() || buf.getData().length == 0) {
			notifyResult(response, -3, null);
		} else {
			byte[] bufbyteArray = buf.getData();
			try {
				String bufString = new String(bufbyteArray, "utf-8");
				JSONObject json = new JSONObject(bufString);
				String ver = getJsonString(json, "Ver");
				String data = getJsonString(json, "Data");

				// Either value may be null when its JSON field is absent or null. For example,
				// {"Ver":"2"} yields ver "2" and data null.
				HashMap<String, String> retHashMap = new HashMap<String, String>();
				retHashMap.put("ver", ver);
				retHashMap.put("data", data);
				notifyResult(response, 0, retHashMap);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the field as a string, or null when json is null or the field is absent or JSON
	 * null. A JSONException is printed and also gives null.
	 */
	private String getJsonString(JSONObject json, String field) {
		String retString = null;
		try {
			if (null != json && !json.isNull(field)) {
				retString = json.getString(field);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return retString;
	}

	private void cancelRequest() {
		try {
			RequestManager.getInstance().cancel(requestId, requestManager);
			pendingRequests.remove(requestId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int sendRequest() {
		ResponseBuffer buf = new ResponseBuffer();
		// No suffix is appended here; the URL is the constant alone.
		requestId = RequestManager.getInstance().send(Constant.updateUrl, buf,
				null, requestManager, context);

		pendingRequests.put(requestId, buf);
		return requestId;
	}
}
