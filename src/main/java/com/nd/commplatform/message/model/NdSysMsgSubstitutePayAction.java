/*
 * Substitute-pay action: on click it reads the tag's first parameter and, when one exists, opens
 * the bean recharge view with it.
 */
package com.nd.commplatform.message.model;

import com.nd.commplatform.entry.NdTag;
import com.nd.commplatform.more.views.NDMoreBeanRechargeView;
import com.nd.commplatform.widget.NdFrameInnerContent;

import java.util.List;

/**
 * 代充
 */
public class NdSysMsgSubstitutePayAction extends NdSysMsgAction {
	private String param;

	public NdSysMsgSubstitutePayAction(NdSysMsgWrapper wrapper, NdTag tag) {
		super(wrapper, tag);
	}
	
	@Override
	public void perform(NdFrameInnerContent view) {
		// Parameters are read on each click rather than at construction, so a tag without
		// parameters leaves param null and the click does nothing.
		loadParam();
		if (param == null) {
			return;
		}
		
		NDMoreBeanRechargeView.show(param);
	}
	
	private void loadParam() {
		List<String> list = tag.getParams();
		if (list == null || list.size() < 1) {
			return;
		}
		
		param = list.get(0);
	}
}
