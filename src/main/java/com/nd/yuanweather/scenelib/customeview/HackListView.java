/*
 * A ListView that scrolls to a position set in advance whenever its size changes, then passes the
 * new bounds to a listener if one is set.
 */
package com.nd.yuanweather.scenelib.customeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class HackListView extends ListView {
	private int pendingPosition = -1;
	private int pendingOffset = 0;
	private OnBoundsChangedListener listener;
	
	public HackListView(Context context) {
		super(context);
	}
	public HackListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public HackListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only positions above 0 trigger a scroll. The pending values are not cleared, so every
		// later size change scrolls there again.
		if (pendingPosition > 0) {
			try {
				smoothScrollToPositionFromTop(pendingPosition, pendingOffset);
			} catch (Error e) {
				setSelectionFromTop(pendingPosition, pendingOffset);
			}
		}
		if (listener != null) {
			listener.onBoundsChanged(w, h, oldw, oldh);
		}
	}
	
	/**
	 * 设置尺寸变化后要跳转到的item
	 */
	public void setPendingPosition(int position) {
		setPendingPositionOffset(position, 0);
	}
	
	/**
	 * 设置尺寸变化后要跳转到的item及其距顶部的偏移
	 */
	public void setPendingPositionOffset(int position, int offset) {
		pendingPosition = position;
		pendingOffset = offset;
	}
}
