/*
 * Posted with a delay by InfoViewClickListener; when it runs, it opens the profile view's gallery
 * portrait picker.
 */
package com.nd.commplatform.more.views;

class OpenAlbumRunnable implements Runnable {
	final InfoViewClickListener owner;
	
	OpenAlbumRunnable(InfoViewClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		this.owner.view.pickPortraitFromGallery();
	}
}
