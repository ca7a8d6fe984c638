/*
 * Pairs a frame id with its content view and the flag bits that NDControlCenter's navigation
 * checks.
 */
package com.nd.commplatform.controlcenter;

import com.nd.commplatform.widget.NdFrameInnerContent;

class StackEntry {
	public static final int SXF_FORCE_CREATE = 1;
	public static final int SXF_PRESERVE_STATE = 1 << 1;

	protected int frameId;
	protected NdFrameInnerContent content;
	protected int flags;

	public StackEntry(int frameId, NdFrameInnerContent content) {
		super();
		this.frameId = frameId;
		this.content = content;
		// Every new entry starts with only SXF_FORCE_CREATE set.
		this.flags = SXF_FORCE_CREATE;
	}

	public int getFrameId() {
		return frameId;
	}

	public NdFrameInnerContent getContent() {
		return content;
	}

	public int getFlags() {
		return flags;
	}
}
