package com.nd.commplatform;

/**
 * 接口回调类
 *
 * @param <T> 回调（数据）类型
 */
public abstract class NdCallbackListener<T> {
	/**
	 * Once set, it stays set; nothing here clears it.
	 */
	private boolean cancelled = false;
	private String message;

	/**
	 * Stores the text that getMessage returns.
	 */
	public void setMessage(String s) {
		message = s;
	}

	/**
	 * 方便提供一些文字信息，不用修改接口，/可供扩展
	 */
	public String getMessage() {
		return message;
	}

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
    * 回调接口
    * @param errorCode 错误码
    * @param result 返回的数据内容
    */
	public abstract void onResult(int errorCode, T result);
}
