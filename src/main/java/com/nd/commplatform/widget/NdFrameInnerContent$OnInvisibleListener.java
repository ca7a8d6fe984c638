package com.nd.commplatform.widget;

/**
 * Told when a content view is hidden, with the depth it is hidden to (1: gone from the stack).
 */
public interface NdFrameInnerContent$OnInvisibleListener {
	void onInvisible(int depth);
}
