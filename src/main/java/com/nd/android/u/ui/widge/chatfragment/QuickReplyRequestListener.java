/*
 * Hook that QuickReplyPopup calls in place of launching its settings activity.
 */
package com.nd.android.u.ui.widge.chatfragment;

/**
 * 快速回复请求监听器
 * 用于替换快速回复默认动作
 *
 */
public interface QuickReplyRequestListener {

	public void onQuickReplyRequested();
}
