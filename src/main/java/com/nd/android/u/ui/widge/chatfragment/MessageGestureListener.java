/*
 * Turns gestures on the fragment's list view into actions on the owning MessageListFragment.
 * Pinches change the shared ChatConfig text size and refresh the adapter. Moves notify the
 * fragment's hostListener before the default handling runs. Long presses map the touch point to a
 * messageList entry and open ItemActionDialog for it.
 */
package com.nd.android.u.ui.widge.chatfragment;

import android.view.View;

import com.nd.android.u.cloud.TouchGestureHandler;
import com.nd.android.chat.message.ChatConfig;
import com.nd.android.im.message.dialog.item.ItemActionDialog;
import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.ui.widge.ScrollListView;

class MessageGestureListener extends TouchGestureHandler {

	final MessageListFragment fragment;
	
	public MessageGestureListener(MessageListFragment fragment, View view) {
		super(view);
		this.fragment = fragment;
	}

	/**
	 * 缩放
	 */
	@Override
	protected boolean onScale(float oldLength, float length) {
		applyGesture(oldLength, length);
		return true;
	}

	@Override
	protected boolean onTouchMove(float x, float y, float dx, float dy) {
		if (fragment.hostListener != null) {
			fragment.hostListener.onScroll();
		}
		return super.onTouchMove(x, y, dx, dy);
	}

	/**
	 * 获取缩放的阈值
	 */
	@Override
	protected boolean onPinchStart() {
		// Loads the current text size as the scale limit before scaling begins, then returns false
		// so the pinch start itself is not consumed.
		setScaleLimit(ChatConfig.getInstance().getTextSize());
		return false;
	}

	/**
	 * 单击事件
	 */
	@Override
	protected boolean onSingleTap() {
		return super.onSingleTap();
	}

	/**
	 * 长按事件, 显示操作列表
	 */
	@Override
	protected boolean onLongPress(float x, float y) {
		int position = getPositionAt(x, y);
		// pointToPosition gives -1 off any row, so after the offset the value can be -1 or -2; the
		// range check drops both, as well as rows past the list's end.
		if (fragment.messageList != null && position < fragment.messageList.size()
				&& position >= 0) {
			ChatMessage message = fragment.messageList.get(position);
			ItemActionDialog.getInstance().showDialog(fragment.getActivity(), message);
		}
		return true;
	}

	/**
	 * ListView中pointToPosition方法获取的index要减去ListView头部的Item
	 */
	private int getPositionAt(float x, float y) {
		boolean supportSwipe = (fragment.listView instanceof ScrollListView);
		// For a ScrollListView, 1 is subtracted, so the row reported as 3 maps to messageList
		// index 2.
		int offset = supportSwipe ? 1 : 0;
		return fragment.listView.pointToPosition((int)x, (int)y) - offset;
	}

	/**
	 * 双指缩放, 调整字体大小
	 */
	private void applyGesture(float oldLength, float length) {
		// Stores the product of the two lengths as the new text size; the adapter refresh redraws
		// the rows with it.
		ChatConfig.getInstance().setTextSize(oldLength*length);
		fragment.adapter.notifyDataSetChanged();
	}
}
