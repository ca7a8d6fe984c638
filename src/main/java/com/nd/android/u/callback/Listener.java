package com.nd.android.u.callback;

import com.common.chat.ChatAppAdapter;

/**
 * BaseListener gives no-op versions of these callbacks, so implementers can override a subset.
 */
public interface Listener {
    public void onStart(ChatAppAdapter adapter);
	public void onFinish(ChatAppAdapter adapter, ResultCode code);
	public void onProgress(ChatAppAdapter adapter, Object object);
	public void onCancel(ChatAppAdapter adapter);
	public String getText();
}
