/*
 * Shows the detail screen for a system message that has no actions. show packs the wrapper into a
 * ContentMessage and asks UtilControlView to open the frame. When this view next becomes visible,
 * it reads that message back, removes it, binds the header through NdSysMessageAppViewHolder and
 * fills the two text fields from the wrapper. The view lookups in onViewCreated must have run
 * before the first visible callback, because bindContent writes to the fields they set.
 */
package com.nd.commplatform.message.views;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nd.commplatform.controlcenter.ContentMessage;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.message.model.NdSysMsgWrapper;
import com.nd.commplatform.message.widget.NdSysMessageAppView;
import com.nd.commplatform.message.widget.NdSysMessageAppViewHolder;
import com.nd.commplatform.r.R;
import com.nd.commplatform.widget.NdFrameInnerContent;

/**
 * 无可执行的系统通知详细视图
 */
public class NdSysMsgDetailNoActionView extends NdFrameInnerContent {

	public NdSysMsgDetailNoActionView(Context context) {
		super(context);
	}

	private NdSysMessageAppView headLayout;
	private TextView contentView;
	private TextView timeView;

	private NdSysMessageAppViewHolder appViewHolder;

	/**
	 * Last wrapper read from the pending message. It is kept when no new message is found, so a
	 * later visible callback rebinds the same one.
	 */
	private NdSysMsgWrapper wrapper;

	@Override
	protected void onVisibilityChanged(boolean visible, int visibility)
	{
		// Binding runs every time the view becomes visible, not only on creation, so each wrapper
		// passed to show is picked up.
		if (visible)
		{
			readWrapper();
			if (wrapper != null)
			{
				initContent();
				bindContent();
			}
		}
	}

	private void initContent() {

		appViewHolder = new NdSysMessageAppViewHolder(headLayout, wrapper);
		appViewHolder.bind();
	}

	private void bindContent() {

		contentView.setText(wrapper.getSummary());
		timeView.setText(wrapper.getContent());
	}

	@Override
	protected void onCreated() {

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

		return inflater.inflate(R.layout.nd_sysmessage_detail_no_action, null);
	}

	@Override
	protected void onViewCreated(View contentView) {

		headLayout = (NdSysMessageAppView) findViewById(R.id.nd_sysmessage_head_layout);
		this.contentView = (TextView)findViewById(R.id.nd_sysmessge_content);

		// Hides any carriage return characters in the summary text.
		this.contentView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

		timeView = (TextView)findViewById(R.id.nd_sysmessge_time);
	}

	private void readWrapper() {
		
		// The id must match the one used in show. The message is removed after reading, so each
		// message is consumed once, and a wrong extra type would fail the cast.
		ContentMessage msg = UtilControlView.getMessage(3019);
		if (msg != null)
		{
			wrapper = (NdSysMsgWrapper)msg.getExtra("Key");
		}
		UtilControlView.removeMessage(3019);
	}
	
	public static void show(NdSysMsgWrapper wrapper)
	{
		ContentMessage msg = new ContentMessage(3019);
		msg.putExtra("Key", wrapper);
		
		UtilControlView.showControlFrame(125, msg);
	}
}
