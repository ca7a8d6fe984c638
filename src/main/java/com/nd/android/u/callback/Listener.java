/*
 * Callbacks around a CallbackTask: start, progress, finish with a ResultCode, and cancel, plus a
 * text value.
 */
package com.nd.android.u.callback;

public interface Listener {
    public void onStart(CallbackTask adapter);
	public void onFinish(CallbackTask adapter, ResultCode code);
	public void onProgress(CallbackTask adapter, Object object);
	public void onCancel(CallbackTask adapter);
	public String getText();
}
