/*
 * Callbacks for the title bar's left and right buttons.
 */
package com.nd.android.u.ui.widge.chatfragment;

public interface HeaderActionListener {
	/**
	 * 标题栏左键点击时调用
	 */
	void onLeftClick();

	/**
	 * 标题栏右键点击时调用
	 */
	void onRightClick();

}
