/*
 * Two ways to open a post dialog: named or anonymous.
 */
package com.nd.yuanweather.scenelib.fragment.postview;

public interface PostActions {

	public abstract void openPostDialog();
	
	public abstract void openAnonymousPostDialog();
}
