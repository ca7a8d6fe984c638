/*
 * Callback interface for scroll events of the message list.
 */
package com.nd.android.u.ui.widge.chatfragment;

public interface ScrollCallback {

	/**
	 * 列表滑动事件
	 */
	public void onScroll();
}
