package com.nd.commplatform.message.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.r.R;
import com.nd.commplatform.widget.NdFrameInnerContent;
import com.nd.commplatform.widget.NdPlatformPanelHelper;

/**
 * Main message page: hosts the system message list and hands it the unread count from the panel
 * helper.
 */
public class ND3MessageMainView extends NdFrameInnerContent {

	private NdSysMessageList messageList;
	
	private RelativeLayout.LayoutParams layoutParams;
	private RelativeLayout contentLayout;
	private Button refreshButton, backButton;
	private int[] panelParams;
	
	public ND3MessageMainView(Context context) {
		super(context);
		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT
		);
	}
	
	@Override
	protected void onVisibilityChanged(boolean visible, int reason) {
		if (visible) {
			// The list is created and loaded only on the first show; later shows reuse it.
			showMessageList();
		} else {
			messageList.release();
		}
	}
	
	@Override
	protected void onCreated() {
		titleBarVisible = false;
		returnButtonVisible = false;
		rightButtonVisible = false;
		rightButtonText = null;
		rightButtonListener = null;
		defaultVisible = true;
		wrapInScrollView = false;
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.nd_user_message_switcher, null);
	}

	@Override
	protected void onViewCreated(View view) {
		contentLayout = (RelativeLayout) view.findViewById(R.id.nd_message_content);
		
		refreshButton = (Button) view.findViewById(R.id.nd_message_refresh_btn);
		refreshButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initContent();
			}
		});
		
		backButton = (Button) view.findViewById(R.id.nd_message_back);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns to the preview with no message attached.
				UtilControlView.showPreview(null);
			}
		});
	}

	/**
	 * Order matters: the unread count is set before the refresh so the new first page marks the
	 * right rows. It is then zeroed, so a later refresh marks none.
	 */
	final void initContent() {
		if (messageList != null) {
			// 先设置未读消息数，再刷新数据
			if (panelParams != null) {
				messageList.setUnreadCount(panelParams[1]);
			}
			messageList.notifyDataChanged();
			panelHelper.onDetach();
			if (panelParams != null) {
				panelParams[1] = 0;
			}
		}
	}
	
	private void showMessageList() {
		if (messageList == null) {
			messageList = new NdSysMessageList(super.getContext());
			messageList.setParentContent(this);
			if (panelParams != null) {
				messageList.setUnreadCount(panelParams[1]);
			}
			messageList.loadData(messageList);
			panelHelper.onDetach();
			if (panelParams != null) {
				panelParams[1] = 0;
			}
		}
		// The list is added to the content layout on every show.
		contentLayout.addView(messageList, layoutParams);
	}
	
	@Override
	protected void onHelperAttached(NdPlatformPanelHelper helper) {
		// Index 1 of the helper's position offset is read as the unread message count.
		panelParams = helper.getPositionOffset();
	}
}
