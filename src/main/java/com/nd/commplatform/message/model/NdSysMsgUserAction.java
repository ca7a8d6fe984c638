/*
 * User-type message action whose button text is the tag text formatted into the
 * nd_activity_action_btn_txt_1 resource, and whose perform reads the tag's first parameter.
 */
package com.nd.commplatform.message.model;

import com.nd.commplatform.entry.NdTag;
import com.nd.commplatform.r.R;
import com.nd.commplatform.widget.NdFrameInnerContent;

import java.util.List;

public class NdSysMsgUserAction extends NdSysMsgAction {
	private String param;
	public NdSysMsgUserAction(NdSysMsgWrapper wrapper, NdTag tag) {
		super(wrapper, tag);
	}
	
	@Override
	public void perform(NdFrameInnerContent view) {
		loadParam();
		if (param == null) {
			return;
		}
	}
	
	private void loadParam() {
		List<String> list = tag.getParams();
		// A null or empty list leaves param unset, which makes perform return early.
		if (list == null || list.size() < 1) {
			return;
		}
		
		param = list.get(0);
	}
	
	@Override
	public String getText() {
		String text = super.getText();
		return wrapper.getContext().getString(R.string.nd_activity_action_btn_txt_1, text);
	}
}
