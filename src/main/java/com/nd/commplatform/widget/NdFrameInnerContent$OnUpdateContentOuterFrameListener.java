package com.nd.commplatform.widget;

/**
 * The frame around a content view: shows its progress bar and refreshes the content on request.
 */
public interface NdFrameInnerContent$OnUpdateContentOuterFrameListener {
	void setProgressVisible(boolean show);

	void onRefreshRequested();
}
