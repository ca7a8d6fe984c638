/*
 * Detail page for one system message inside the control frame. showDetail posts the wrapper under
 * message id 3020 and opens frame 126. Each time the page becomes visible, loadMessage takes the
 * posted wrapper and removes the message, then the header, text, time and one button per action
 * are bound again. onViewCreated must have looked up the child views before the first visible
 * event, since every bind step writes to them.
 */
package com.nd.commplatform.message.views;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.commplatform.controlcenter.ContentMessage;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.message.model.NdSysMsgAction;
import com.nd.commplatform.message.model.NdSysMsgWrapper;
import com.nd.commplatform.message.widget.NdSysMessageAppView;
import com.nd.commplatform.message.widget.NdSysMessageAppViewHolder;
import com.nd.commplatform.r.R;
import com.nd.commplatform.widget.NdFrameInnerContent;

import java.util.List;

/**
 * 系统消息详情页
 */
public class NdSysMsgDetailActionView extends NdFrameInnerContent {
	private NdSysMessageAppView appView;
	private NdSysMessageAppViewHolder appViewHolder;
	private LinearLayout actionLayout;
	private TextView timeView, contentView;
	private NdSysMsgWrapper message;
	
	public NdSysMsgDetailActionView(Context context) {
		super(context);
	}
	
	@Override
	protected void onVisibilityChanged(boolean visible, int reason) {
		if (visible) {
			loadMessage();
			// With no posted message waiting, the wrapper loaded earlier is kept and bound again;
			// the early return happens only when none was ever loaded.
			if (message == null) {
				return;
			}
			initContent();
			bindTexts();
			addActionButtons();
		}
	}
	
	private void initContent () {
		// A new holder is built on each showing, so the header reflects the current wrapper.
		appViewHolder = new NdSysMessageAppViewHolder(appView, message);
		appViewHolder.bind();
	}
	
	private void addActionButtons() {
		actionLayout.setOrientation(LinearLayout.VERTICAL);
		// Clearing first stops buttons from an earlier message or visit from piling up.
		actionLayout.removeAllViews();
		Button actionButton = null;
		NdSysMsgAction action;
		List<NdSysMsgAction> actions = message.getActions();
		for (int i = 0, count = actions.size(); i < count; ++i) {
			action = actions.get(i);
			actionButton = new Button(super.getContext());
			actionButton.setGravity(Gravity.CENTER);
			actionButton.setBackgroundResource(R.drawable.nd_button_action);
			actionButton.setText(action.getText());
			actionButton.setTextColor(super.getResources().getColor(R.color.nd_black));
			// Each button carries its action as its tag, so one listener shape fetches the right
			// action from the clicked view.
			actionButton.setTag(action);
			actionButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NdSysMsgAction action = (NdSysMsgAction) v.getTag();
					action.perform(NdSysMsgDetailActionView.this);
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 
					LayoutParams.WRAP_CONTENT
				);
			// A 5-pixel bottom margin spaces the stacked buttons.
			params.setMargins(0, 0, 0, 5);
			actionButton.setLayoutParams(params);
			actionLayout.addView(actionButton);
		}
	}
	
	private void bindTexts() {
		contentView.setText(message.getSummary());
		timeView.setText(message.getContent());
	}

	@Override
	protected void onCreated() {
		// Sets the frame's chrome: a title bar with a back button, the detail title, no right
		// button, visible by default and not wrapped in a scroll view.
		Context context = super.getContext();
		titleBarVisible = true;
		returnButtonVisible = true;
		title = context.getString(R.string.nd_sys_message_detail_title);
		rightButtonVisible = false;
		rightButtonText = null;
		rightButtonListener = null;
		defaultVisible = true;
		wrapInScrollView = false;
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.nd_sysmessage_detail_action, null);
	}

	@Override
	protected void onViewCreated(View view) {
		appView = (NdSysMessageAppView) findViewById(R.id.nd_sysmessage_head_layout);
		contentView = (TextView) findViewById(R.id.nd_sysmessge_content);
		// 隐藏消息内容中的回车符
		contentView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		timeView = (TextView) findViewById(R.id.nd_sysmessge_time);
		actionLayout = (LinearLayout) findViewById(R.id.nd_sysmessage_action_rl);
	}
	
	private void loadMessage() {
		ContentMessage message = UtilControlView.getMessage(3020);
		if (message != null) {
			this.message = (NdSysMsgWrapper) message.getExtra("Key");
		}
		// The posted message is removed even when it was absent, so a later showing without a new
		// post reuses the kept wrapper.
		UtilControlView.removeMessage(3020);
	}
	
	public static void showDetail(NdSysMsgWrapper msg) {
		ContentMessage message = new ContentMessage(3020);
		message.putExtra("Key", msg);
		UtilControlView.showControlFrame(126, message);
	}
}
