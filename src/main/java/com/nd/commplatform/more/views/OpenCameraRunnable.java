/*
 * Posted with a delay by InfoViewClickListener; when it runs, it opens the profile view's camera
 * portrait capture.
 */
package com.nd.commplatform.more.views;

class OpenCameraRunnable implements Runnable {
	final InfoViewClickListener owner;
	
	OpenCameraRunnable(InfoViewClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		this.owner.view.takePortraitPhoto();
	}
}
