/*
 * App-type message action whose first tag parameter is read once, at construction, and whose
 * button text wraps the tag text in a string resource.
 */
package com.nd.commplatform.message.model;

import com.nd.commplatform.entry.NdTag;
import com.nd.commplatform.r.R;
import com.nd.commplatform.widget.NdFrameInnerContent;

import java.util.List;

public class NdSysMsgAppAction extends NdSysMsgAction {
	private String param;
	public NdSysMsgAppAction(NdSysMsgWrapper wrapper, NdTag tag) {
		super(wrapper, tag);
		loadParam();
	}
	
	@Override
	public void perform(NdFrameInnerContent view) {
		if (param == null) {
			return;
		}
	}
	
	private void loadParam() {
		List<String> list = tag.getParams();
		// A null or empty parameter list leaves param null, so perform returns at once.
		if (list == null || list.size() < 1) {
			return;
		}
		
		param = list.get(0);
	}
	
	@Override
	public String getText() {
		String text = super.getText();
		// Formats the tag text into the nd_activity_action_btn_txt_2 resource through the
		// wrapper's Context, so the wrapper must carry a non-null Context.
		return wrapper.getContext().getString(R.string.nd_activity_action_btn_txt_2, text);
	}
}
