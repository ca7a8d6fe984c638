/*
 * Base for a system message's clickable actions: each one keeps its owning wrapper and source tag,
 * takes its button text from the tag, and subclasses implement perform.
 */
package com.nd.commplatform.message.model;

import com.nd.commplatform.entry.NdTag;
import com.nd.commplatform.widget.NdFrameInnerContent;

public abstract class NdSysMsgAction {
	protected NdSysMsgWrapper wrapper;
	protected NdTag tag;
	
	public NdSysMsgAction(NdSysMsgWrapper wrapper, NdTag tag) {
		this.wrapper = wrapper;
		this.tag = tag;
	}
	
	public String getText() {
		return tag.getText();
	}

	public abstract void perform(NdFrameInnerContent view);
}
