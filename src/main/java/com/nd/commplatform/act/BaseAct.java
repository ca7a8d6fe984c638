/*
 * Base for the request acts. It holds the context, a tag taken from the runtime class name and the
 * listener, and turns a reply plus a status code into a listener callback. checkAccess inspects
 * the call stack and returns a flag that starts true; the shown code never sets it back once
 * cleared.
 */
package com.nd.commplatform.act;

import android.content.Context;
import android.util.Log;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.ErrorCodeChange;

import org.json.JSONObject;

public class BaseAct<T> {

	protected Context context;

	protected final String tag = getClass().getSimpleName();

	private boolean accessDenied = true;

	protected NdCallbackListener<T> listener;

	/**
	 * The message is the Result string from the reply's JSON, or empty when the response or JSON
	 * is null. The code passes through ErrorCodeChange.convert, and nothing is sent when the
	 * listener is null or cancelled.
	 */
	public void notifyResult(HttpResponse response, int code, T data) {
		String result = "";
		if (response != null) {
			JSONObject json = response.parseJson();
			if (json != null) {
				result = json.optString("Result", "");
			}
		}
		if (listener != null && !listener.isCancelled()) {
			listener.setMessage(result);
			int value = ErrorCodeChange.convert(code);
			listener.onResult(value, data);
		}
	}

	protected boolean checkAccess(int depth) {
		checkCaller(depth);
		if (!accessDenied) {
			Log.d(tag, "Access Denied");
		}
		return accessDenied;
	}

	/**
	 * Clears the access flag when any of the first frames of the call stack
	 * lies outside the package prefix of the first frame.
	 */
	private void checkCaller(int depth) {

		// Frame 0 is checkCaller in BaseAct, so the prefix is com.nd.commplatform, the first 19
		// characters. With depth 3, the frames checked are checkCaller, checkAccess and the caller
		// of checkAccess. A trace shorter than depth leaves the flag unchanged.
		StackTraceElement[] trace = new Throwable().getStackTrace();
		if (trace.length >= depth) {
			String neededPrefix = trace[0].getClassName().substring(0, 19);
			for (int i = 0; i < depth; ++i) {
				String prefix = trace[i].getClassName();
				if (!prefix.startsWith(neededPrefix)) {
					accessDenied = false;
					break;
				}
			}
		}
	}

}
