package com.common.chat;

import android.content.Context;
import android.util.Log;

/**
 * The arguments and answer of one request that ProtocolDispatcher hands to the handler of its class.
 */
public class ChatAppAdapter {
	public int intValue;
	public long longValue;
	public boolean boolValue;
	public String stringValue;
	public Object params;
	public Object data;
	public Object result;
	public Context context;

	/** A request that failed (nonzero) is logged with its label. */
	public void onResult(int result, String info) {
		if (result != 0) {
			Log.e("ChatAppAdapter", info + ":" + result);
		}
	}
}
