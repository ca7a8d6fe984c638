/*
 * Callback contract through which a chat panel reports resizing, showing, hiding and reset.
 */
package com.nd.android.u.ui.widge.chatfragment;

/**
 * 聊天面板状态监听器
 * 
 */
public interface ChatStateListener {
	/**
	 * 重置大小
	 */
	void onPanelResized(int panelWidth, int panelHeight);

	/**
	 * 面板以显示监听器
	 */
	void onPanelShown();

	/**
	 * 面板被隐藏监听器
	 */
	void onPanelHidden();

	void onPanelReset();

}
